package com.jaltelor.imc.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.ContactBean;
import com.jaltelor.imc.contact.presenter.LocalContactAdapter;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.Cn2Spell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Local tab of the contacts pager: the phone's own contacts, sorted by start letter (the first
 * letter of the name's spelling, "#" for anything else), each letter headed once by the adapter.
 */
public class LocalContactFragment extends BaseFragment {
    private ListView mListView;
    private List<ContactBean> mContactList;
    private LocalContactAdapter mAdapter;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_phone_local, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mContactList = new ArrayList<>();
        mAdapter = new LocalContactAdapter(mContactList);
        mListView.setAdapter(mAdapter);
        // ContactActivity is opened only after READ_CONTACTS is granted; without it the list stays
        // empty.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            mContactList.addAll(readContacts());
            Collections.sort(mContactList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private List<ContactBean> readContacts() {
        List<ContactBean> list = new ArrayList<>();
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            if (name == null) {
                name = number == null ? "" : number;
            }
            ContactBean bean = new ContactBean();
            bean.setName(name);
            bean.setNumber(number);
            bean.setStart(getStart(name));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    private String getStart(String name) {
        String spell = name.length() > 0 ? Cn2Spell.getPinYin(name) : "";
        String start = spell == null || spell.length() == 0 ? "#" : spell.substring(0, 1).toUpperCase();
        return start.matches("[A-Z]") ? start : "#";
    }
}
