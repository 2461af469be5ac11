// Stand-in for play-services-wallet's AutoResolveHelper, because play-services-wallet is not served
// (Google Pay is billing: the stand-in pays nothing unless a test says so); called members only.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private AutoResolveHelper() {
    }

    /**
     * Hands the task's outcome to activity.onActivityResult(requestCode, ...) once the task is
     * done: RESULT_OK with the payment data, RESULT_CANCELED when the payment was cancelled,
     * RESULT_ERROR otherwise.
     */
    public static void resolveTask(Task<PaymentData> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(completed -> {
            if (completed.isSuccessful()) {
                Intent data = new Intent();
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, completed.getResult().toJson());
                deliverResult(activity, requestCode, Activity.RESULT_OK, data);
            } else if (completed.isCanceled()) {
                deliverResult(activity, requestCode, Activity.RESULT_CANCELED, null);
            } else {
                deliverResult(activity, requestCode, RESULT_ERROR, null);
            }
        });
    }

    // onActivityResult is protected, so it is reached by reflection; the activity's own override
    // runs.
    private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod(
                    "onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
