// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks Android for runtime
// permissions through a headless fragment of the activity and hands the answers on as Observables.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) if (!p.granted) return false;
            return true;
        }).toObservable();
    }

    /** Emits one Permission per name, in the given order. */
    public Observable<Permission> requestEach(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (!isGranted(p)) missing.add(p);
        if (missing.isEmpty()) {
            return Observable.fromArray(permissions).map(p -> new Permission(p, true, false));
        }
        FragmentManager fm = activity.getFragmentManager();
        Requester requester = (Requester) fm.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new Requester();
            fm.beginTransaction().add(requester, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        ReplaySubject<Permission> answers = ReplaySubject.create();
        Requester target = requester;
        Observable<Permission> asked = answers.take(missing.size()).doOnSubscribe(d -> target.ask(missing.toArray(new String[0]), answers)).cache();
        return Observable.fromArray(permissions).concatMap(p -> isGranted(p)
                ? Observable.just(new Permission(p, true, false))
                : asked.filter(answer -> answer.name.equals(p)));
    }

    /** Headless fragment that receives the system's answer. */
    public static class Requester extends Fragment {
        private final Map<String, ReplaySubject<Permission>> pending = new HashMap<>();

        void ask(String[] permissions, ReplaySubject<Permission> answers) {
            for (String p : permissions) pending.put(p, answers);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> answers = pending.remove(permissions[i]);
                if (answers == null) continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                answers.onNext(new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i])));
            }
        }
    }
}
