/*
 * Callback for actions on a view: onAction receives the view and an Action whose subclass names
 * the kind of action, and returns a boolean. Any Action can carry a Bundle set through
 * setArguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public interface ViewActionListener {
    boolean onAction(View view, Action action);

    public static abstract class Action {
        /**
         * Package-private, so only code in this package reads it; it is null until setArguments is
         * called.
         */
        Bundle arguments;

        public void setArguments(Bundle bundle) {
            this.arguments = bundle;
        }
    }

    public static final class ToggleAction extends Action {
    }

    public static final class EditAction extends Action {
    }

    public static final class ConfirmAction extends Action {
    }

    public static final class DismissAction extends Action {
    }

    public static final class CancelAction extends Action {
    }

    public static final class SnoozeAction extends Action {
    }

    public static final class GenericAction extends Action {
    }
}
