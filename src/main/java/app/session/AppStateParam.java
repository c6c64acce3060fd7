package app.session;

/**
 * {@link TypedParam} for the app state.
 * 应用状态
 */
public final class AppStateParam extends TypedParam {

    public AppStateParam(final ParamSource paramSource) {
        super(paramSource);
    }


    /**
     * Get type of this param.
     *
     * @return A {@link ParamType} object.
     */
    @Override
    public ParamType getType() {
        // This only fixes the type; the data comes from the source passed to TypedParam.
        return ParamType.APP_STATE;
    }
}
