// Stand-in for EasyPermissions (the served 3.0.0 needs AndroidX): a dialog that sends the user to the app's
// settings screen, started for result with DEFAULT_SETTINGS_REQ_CODE.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final Fragment fragment;
    private final String title;
    private final String rationale;
    private final int requestCode;

    private AppSettingsDialog(Builder b) {
        activity = b.activity;
        fragment = b.fragment;
        title = b.title;
        rationale = b.rationale;
        requestCode = b.requestCode;
    }

    public void show() {
        final Activity host = activity != null ? activity : fragment.getActivity();
        new AlertDialog.Builder(host)
                .setTitle(title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", host.getPackageName(), null));
                        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
                        else activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private String title = "需要权限";
        /**
         * Fixed here; the library's Builder lets setRationale and setRequestCode change these.
         */
        private final String rationale = "此功能需要的权限已被拒绝, 请在应用设置中打开";
        private final int requestCode = DEFAULT_SETTINGS_REQ_CODE;

        public Builder(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
