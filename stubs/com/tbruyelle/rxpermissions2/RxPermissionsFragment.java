/* Part of the RxPermissions replacement (see RxPermissions): the headless fragment that asks and hears the answer. */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Each request gets a new code and subject; the answer emits true only if all results are granted,
 * then completes.
 */
public class RxPermissionsFragment extends Fragment {
    private final SparseArray<PublishSubject<Boolean>> requests = new SparseArray<>();
    private int nextRequestCode = 42;

    Observable<Boolean> request(String[] permissions) {
        PublishSubject<Boolean> subject = PublishSubject.create();
        int requestCode = nextRequestCode++;
        requests.put(requestCode, subject);
        requestPermissions(permissions, requestCode);
        return subject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PublishSubject<Boolean> subject = requests.get(requestCode);
        if (subject == null) {
            return;
        }
        requests.remove(requestCode);
        boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        subject.onNext(granted);
        subject.onComplete();
    }
}
