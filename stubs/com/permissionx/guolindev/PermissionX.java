/* Stand-in for PermissionX (the served one takes only AndroidX activities; the screens here are
 * support-library activities): a runtime-permission request chain over ActivityCompat. */
package com.permissionx.guolindev;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionX {
    private PermissionX() {
    }

    public static Mediator init(FragmentActivity activity) {
        return new Mediator(activity);
    }

    public static final class Mediator {
        private final FragmentActivity activity;

        Mediator(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder permissions(String... permissions) {
            return new Builder(activity, Arrays.asList(permissions));
        }
    }

    public static final class Builder {
        private final FragmentActivity activity;
        private final List<String> permissions;
        private boolean explainBefore;
        private ExplainReasonCallbackWithBeforeParam explainCallback;

        Builder(FragmentActivity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public Builder explainReasonBeforeRequest() {
            explainBefore = true;
            return this;
        }

        public Builder onExplainRequestReason(ExplainReasonCallbackWithBeforeParam callback) {
            explainCallback = callback;
            return this;
        }

        /** All granted already: the result is posted at once. Otherwise the explain callback (when
         *  asked for before the request) or the system prompt comes next. */
        public void request(RequestCallback callback) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            split(permissions, granted, denied);
            Handler main = new Handler(Looper.getMainLooper());
            if (denied.isEmpty()) {
                main.post(() -> callback.onResult(true, granted, denied));
            } else if (explainBefore && explainCallback != null) {
                main.post(() -> explainCallback.onExplainReason(new ExplainScope(), denied, true));
            } else {
                RequestFragment fragment = new RequestFragment();
                fragment.builder = this;
                fragment.callback = callback;
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, "permissionx").commitNowAllowingStateLoss();
                fragment.requestPermissions(permissions.toArray(new String[0]), 1);
            }
        }

        void onRequestResult(RequestCallback callback) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            split(permissions, granted, denied);
            // Every denied permission goes to the explain callback here, permanently denied ones
            // included, and no result is reported while that callback is set. PermissionX itself
            // hands this callback only the denied permissions that can still show a rationale, and
            // passes permanently denied ones to its forward-to-settings callback.
            if (!denied.isEmpty() && explainCallback != null) {
                explainCallback.onExplainReason(new ExplainScope(), denied, false);
            } else {
                callback.onResult(denied.isEmpty(), granted, denied);
            }
        }

        private void split(List<String> all, List<String> granted, List<String> denied) {
            for (String p : all) {
                boolean ok = ActivityCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(p);
            }
        }
    }

    /** Headless fragment that receives the system prompt's result. */
    public static class RequestFragment extends Fragment {
        Builder builder;
        RequestCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (builder != null) {
                builder.onRequestResult(callback);
            }
        }
    }
}
