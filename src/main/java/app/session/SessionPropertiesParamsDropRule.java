/*
 * Drop rule that caps session property params at ten distinct property names, keyed on
 * propertyName, and lets every other param type through.
 */
package app.session;

import java.util.HashSet;
import java.util.Set;

/**
 * SessionPropertiesParamsDropRule
 * 会话属性参数 丢弃规则
 */
public final class SessionPropertiesParamsDropRule implements DropRule {

    /**
     * 看到过的值
     **/
    protected static final Set<String> seenValues = new HashSet<>();

    @Override
    public DropRule.Result evaluate(final ParamEntry event) {
        if (!event.getType().equals(ParamType.SESSION_PROPERTIES_PARAMS)) {
            return DropRule.ACCEPT;
        }

        final SessionPropertyParam param = (SessionPropertyParam) event.getParam();

        final String value = param.propertyName;
        // 如果看到的值超过阀值，并且入参的值当前不存在
        if (seenValues.size() >= 10
                && !seenValues.contains(value)) {
            // Reached only for a new name once ten are stored. Names already in the set are
            // accepted again without growing it.
            Logger.warn(
                    "SessionPropertiesParamsDropRule",
                    "MaxSessionPropertiesParams exceeded: 10"
            );

            return DropRule.MAX_SESSION_PROPERTIES_PARAMS_EXCEEDED;
        }

        seenValues.add(value);
        return DropRule.ACCEPT;
    }

    @Override
    public void reset() {
        // Clearing the static set reopens all ten slots for every instance of the rule, since they
        // share the set.
        seenValues.clear();
    }
}
