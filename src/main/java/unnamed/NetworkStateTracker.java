/*
 * Supplies WorkManager's constraint tracking with the current NetworkState: connected, validated,
 * metered and not roaming. On API 24 and later it listens through a default-network callback;
 * below that, through the CONNECTIVITY_ACTION broadcast. The constructor creates only the listener
 * for the running API level, and startTracking and stopTracking register and unregister that same
 * object, so they must be called in pairs. Every event rebuilds the whole state through
 * readNetworkState and hands it to the base tracker's setState; getInitialState uses the same
 * read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.core.net.ConnectivityManagerCompat;
import androidx.work.Logger;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class NetworkStateTracker extends ConstraintTracker<NetworkState> {

    static final String TAG = Logger.tagWithPrefix("NetworkStateTracker");

    private final ConnectivityManager connectivityManager;
    /**
     * Exactly one of these two listeners is non-null, chosen once in the constructor by API level.
     */
    private ConnectivityCallback networkCallback;
    private NetworkBroadcastReceiver broadcastReceiver;

    public NetworkStateTracker(
            Context context,
            TaskExecutor taskExecutor) {
        super(context, taskExecutor);
        connectivityManager =
                (ConnectivityManager) getAppContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (isAtLeastN()) {
            networkCallback = new ConnectivityCallback();
        } else {
            broadcastReceiver = new NetworkBroadcastReceiver();
        }
    }

    private static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public NetworkState getInitialState() {
        return readNetworkState();
    }

    @Override
    public void startTracking() {
        if (isAtLeastN()) {
            try {
                Logger.get().debug(
                        TAG, "Registering network callback");
                // Follows whichever network is the system default; registration errors are logged
                // instead of thrown, so tracking simply gets no updates.
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            } catch (IllegalArgumentException | SecurityException e) {
                Logger.get().error(
                        TAG, "Received exception while registering network callback", e);
            }
        } else {
            Logger.get().debug(
                    TAG, "Registering broadcast receiver");
            getAppContext().registerReceiver(
                    broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void stopTracking() {
        if (isAtLeastN()) {
            try {
                Logger.get().debug(
                        TAG, "Unregistering network callback");
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException | SecurityException e) {
                Logger.get().error(
                        TAG, "Received exception while unregistering network callback", e);
            }
        } else {
            Logger.get().debug(
                    TAG, "Unregistering broadcast receiver");
            // Not wrapped in a try, so calling this without a prior startTracking lets the
            // platform's exception propagate.
            getAppContext().unregisterReceiver(broadcastReceiver);
        }
    }

    boolean isActiveNetworkValidated() {
        // getActiveNetwork exists only from API 23, so older devices always report an unvalidated
        // network.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities =
                    connectivityManager.getNetworkCapabilities(network);
            // Capabilities are null when there is no active network, which yields false rather
            // than an exception.
            return (capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
        } catch (SecurityException e) {
            Logger.get().error(
                    TAG, "Unable to validate active network", e);
            return false;
        }
    }

    NetworkState readNetworkState() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network gives null here, so both connected and notRoaming come out false.
        boolean connected = activeNetwork != null && activeNetwork.isConnected();
        boolean validated = isActiveNetworkValidated();
        boolean metered = ConnectivityManagerCompat.isActiveNetworkMetered(connectivityManager);
        boolean notRoaming = activeNetwork != null && !activeNetwork.isRoaming();
        return new NetworkState(connected, validated, metered, notRoaming);
    }

    private class NetworkBroadcastReceiver extends BroadcastReceiver {

        NetworkBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Logger.get().debug(TAG, "Network broadcast received");
                // Re-reads the full state instead of using the intent's extras, so every field
                // comes from the same moment.
                setState(readNetworkState());
            }
        }
    }

    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
        ConnectivityCallback() {}

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            Logger.get().debug(TAG, String.format("Network capabilities changed: %s", capabilities));
            setState(readNetworkState());
        }
        @Override
        public void onLost(Network network) {
            Logger.get().debug(TAG, "Network connection lost");
            // Re-reads instead of assuming disconnection, because another network may already have
            // become the default.
            setState(readNetworkState());
        }
    }
}
