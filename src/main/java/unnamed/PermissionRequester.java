/*
 * Asks for runtime permissions by adding a headless child fragment to the caller's fragment, which
 * launches the system request and reports one yes/no answer. Call permissions(...) before
 * onResult, because onResult copies whatever array is set at that moment into the child. The child
 * registers its launcher when it is constructed, launches in onCreate, answers the callback, and
 * then removes itself from its parent's fragment manager.
 */
package unnamed;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Asks for runtime permissions on behalf of a fragment and reports whether all were granted.
 */
public class PermissionRequester {
    private final Fragment fragment;
    /**
     * Stays null until permissions(...) is called; a null array reaches the child as is.
     */
    private String[] permissions;

    public PermissionRequester(Fragment fragment) {
        this.fragment = fragment;
    }

    public PermissionRequester permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void onResult(ResultCallback<Boolean> callback) {
        RequestFragment request = new RequestFragment();
        request.permissions = permissions;
        request.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the parent's state was saved,
        // so a late call does not throw.
        fragment.getChildFragmentManager().beginTransaction().add(request, "permission_request").commitAllowingStateLoss();
    }

    /**
     * Headless child fragment that launches the request once added and removes itself on the answer.
     */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        ResultCallback<Boolean> callback;
        /**
         * registerForActivityResult must be called before the fragment is created, which is why
         * the launcher is a field initializer rather than being set up in onCreate.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    if (callback != null) {
                        // Counts as granted only when the map is non-empty and holds no false; an
                        // empty result map is reported as refused.
                        callback.accept(!result.isEmpty() && !result.containsValue(false));
                    }
                    // The child removes itself after every answer, so each onResult call uses a
                    // fresh fragment.
                    getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                });

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no permissions set, nothing is launched, so the callback is never called.
            if (permissions != null) {
                launcher.launch(permissions);
            }
        }
    }
}
