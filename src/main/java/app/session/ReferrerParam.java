/*
 * Typed param tagged REFERRER, built from a ParamSource passed to the base class.
 */
package app.session;

/***
 * 参照者
 */
public final class ReferrerParam extends TypedParam {

    public ReferrerParam(final ParamSource paramSource) {
        super(paramSource);
    }

    @Override
    public ParamType getType() {
        return ParamType.REFERRER;
    }
}
