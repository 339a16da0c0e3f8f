/*
 * A singleton consumer of rewarded network events that ignores the event passed in and only calls
 * PinkiePie.DianePie().
 */
package com.smaato.sdk.rewarded.csm;

import com.PinkiePie;
import com.smaato.sdk.core.util.fi.Consumer;

public final class RewardedEventConsumer implements Consumer<SMARewardedNetworkEvent> {
    public static final RewardedEventConsumer INSTANCE = new RewardedEventConsumer();

    /**
     * Private so that INSTANCE remains the only object.
     */
    private RewardedEventConsumer() {}

    @Override
    public final void accept(final SMARewardedNetworkEvent smaRewardedNetworkEvent) {
        PinkiePie.DianePie();
    }
}
