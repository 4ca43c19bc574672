/*
 * Reads the device address book into a ContactsDataModel. Phone rows are queried first and email
 * rows second from the contacts provider, and rows that share a contact ID are merged into a
 * single ContactsModel. A HashMap keyed by contact ID acts as the merge index for one call only,
 * while the list keeps contacts in order of first appearance. Two static helpers check for and
 * request READ_CONTACTS, which the queries depend on, so callers should confirm
 * hasContactsPermission before calling loadContacts.
 */
package com.lorrenia.quasato.connect.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorrenia.framework.utils.TelephonyUtils;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.user.connect.bean.ContactsConnectModel;
import com.lorrenia.quasato.user.connect.bean.ContactsDataModel;
import com.lorrenia.quasato.user.connect.bean.ContactsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机联系人数据访问类
 */

public class PhoneContactsHelper extends BaseConnectPresenter<ContactsConnectModel> {

    /**
     * 获得通讯录联系人数据
     *
     * @param context 上下文
     * @return 联系人数据模型
     */
    public static ContactsDataModel loadContacts(Context context) {
        ContactsDataModel dataModel = new ContactsDataModel();
        List<ContactsModel> contacts = new ArrayList<>();
        // The map holds the same ContactsModel objects as the list, so data added through the map
        // also shows up in the list that is returned.
        Map<Integer, ContactsModel> map = new HashMap<>();

        // 获取手机联系人
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,//联系人ID
                        ContactsContract.CommonDataKinds.Phone.NUMBER,//联系人号码
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},//联系人姓名
                null, null, null);
        // A null cursor skips the phone step; the email query below still runs.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Columns are read by position, so these indexes must follow the projection
                    // order above: 0 is the contact ID, 1 the number and 2 the name.
                    int contactId = cursor.getInt(0);
                    String phone = cursor.getString(1);
                    String name = cursor.getString(2);

                    // For example, rows (7, A) and (7, B) give one model: the first row creates it
                    // and sets its name, and the second row only adds number B.
                    if (map.containsKey(contactId)) {
                        map.get(contactId).addPhone(phone);
                    } else if (!map.containsKey(contactId)) {
                        ContactsModel model = new ContactsModel();
                        map.put(contactId, model);
                        model.setName(name);
                        model.addPhone(phone);
                        contacts.add(model);
                    }
                }
            } catch (Exception e) {
                // An exception stops reading the remaining phone rows but keeps the contacts
                // already merged, and the finally block still closes the cursor.
                Log.e("PhoneContactHelper", e.toString());
            } finally {
                cursor.close();
            }
        }

        // 获取Email联系人
        Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,//联系人ID
                        ContactsContract.CommonDataKinds.Email.DATA,//联系人Email地址
                        ContactsContract.Contacts.DISPLAY_NAME},//联系人姓名
                null, null, null);

        if (emailCursor != null) {
            try {
                while (emailCursor.moveToNext()) {
                    int contactId = emailCursor.getInt(0);
                    String email = emailCursor.getString(1);
                    String name = emailCursor.getString(2);

                    // Both steps share one map, so a contact already seen in the phone step gets
                    // its emails appended without its name changing. Email-only contacts are added
                    // to the list after all contacts that have a phone.
                    if (map.containsKey(contactId)) {
                        map.get(contactId).addEmail(email);
                    } else if (!map.containsKey(contactId)) {
                        ContactsModel model = new ContactsModel();
                        map.put(contactId, model);
                        model.setName(name);
                        model.addEmail(email);
                        contacts.add(model);
                    }
                }
            } catch (Exception e) {
                Log.e("PhoneContactsDao", e.toString());
            } finally {
                emailCursor.close();
            }

        }

        // Clearing only drops the ID index; the models stay reachable through contacts.
        map.clear();
        dataModel.userPhone = TelephonyUtils.getPhoneNumber();
        dataModel.contactUserList = contacts;

        return dataModel;
    }


    /**
     * 检测是否有读取通讯录权限
     *
     * @param context Context
     * @return 是否有权限
     */
    public static boolean hasContactsPermission(Context context) {
        // A null context reports no permission instead of throwing.
        if (context == null) {
            return false;
        }
        int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求读取通讯录权限
     *
     * @param activity Activity
     */
    public static void requestContactsPermission(Activity activity) {
        if (activity == null)
            return;
        // Below API 23 nothing is requested; the result of a request reaches the activity's
        // onRequestPermissionsResult with request code 10001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, //准备好需要的权限
                    10001);
        }
    }
}
