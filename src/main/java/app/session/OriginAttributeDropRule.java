/*
 * Drop rule that caps origin attribute params at ten distinct origins, while other param types
 * always pass.
 */
package app.session;

import java.util.HashSet;
import java.util.Set;

/**
 * OriginAttributeDropRule
 * 起源属性被丢弃的规则（内联）
 */
public final class OriginAttributeDropRule implements DropRule {

    /**
     * Static, so the set of seen origins is shared by every instance of the rule.
     */
    private static final Set<String> seenOrigins = new HashSet<>();

    @Override
    public void reset() {
    }

    @Override
    public DropRule.Result evaluate(final ParamEntry event) {
        if (!event.getType().equals(ParamType.ORIGIN_ATTRIBUTE)) {
            return DropRule.ACCEPT;
        }

        OriginAttributeParam param = (OriginAttributeParam) event.getParam();

        final String origin = param.origin;
        // An origin already seen still passes once the cap is reached. For example, with ten
        // stored, a repeat is accepted but an eleventh new origin is rejected and not recorded.
        if (seenOrigins.size() >= 10 && !seenOrigins.contains(origin)) {

            Logger.warn(
                    "OriginAttributeDropRule", "MaxOrigins exceeded: " + seenOrigins.size()
            );

            return DropRule.MAX_ORIGINS_EXCEEDED;
        }

        seenOrigins.add(origin);
        return DropRule.ACCEPT;
    }
}
