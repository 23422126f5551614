// Stand-in for Play services Wallet's AutoResolveHelper (com.google.android.gms.wallet), which the
// registry does not serve: when the task completes it hands its outcome to the activity's
// onActivityResult under the given request code: RESULT_OK on success, else RESULT_ERROR with the
// task's Status in the data (there is no Play services app here to resolve anything).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;
    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() { }

    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(done -> {
            if (done.isSuccessful()) {
                deliver(activity, requestCode, Activity.RESULT_OK, null);
                return;
            }
            Exception e = done.getException();
            Status status = e instanceof ApiException
                    ? ((ApiException) e).getStatus()
                    : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e));
            deliver(activity, requestCode, RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS, status));
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
