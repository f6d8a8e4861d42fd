/*
 * Fills each project list row with the project name, a participant line cut to two names, and a
 * status label for some application states. Rows are reused through a ViewHolder kept in the
 * view's tag. The holder also saves the status view's text from the layout, so a reused row can
 * get it back after it showed the refusal text.
 */
package com.jaltelor.imc.project.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.List;
import java.util.Map;

/**
 * 项目列表adapter
 */

public class PublicProjectAdapter extends ProjectAdapter {

    public PublicProjectAdapter(List<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.listview_project, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.personTv = (TextView) convertView.findViewById(R.id.tv_person);
            viewHolder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            viewHolder.defaultStateText = viewHolder.stateTv.getText();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.titleTv.setText((CharSequence) mData.get(position).get("CaseName"));
        // Names are separated by the Chinese enumeration comma; for example "A、B、C" splits into
        // three parts and shows "A、B...", while one or two names show the whole string.
        String[] names = ((String) mData.get(position).get("InvolveName")).split("、");
        if (names.length > 2) {
            String shortNames = names[0] + "、" + names[1] + "...";
            viewHolder.personTv.setText(shortNames);
        } else {
            viewHolder.personTv.setText((CharSequence) mData.get(position).get("InvolveName"));
        }

        // Hidden first because a reused row may still show the label from its previous position;
        // only status "1" (the saved layout text) and "3" (the refusal text) make it visible.
        viewHolder.stateTv.setVisibility(View.GONE);
        if (mData.get(position).get("ApplyStatus").equals("1")) {
            viewHolder.stateTv.setText(viewHolder.defaultStateText);
            viewHolder.stateTv.setVisibility(View.VISIBLE);
        } else if (mData.get(position).get("ApplyStatus").equals("3")) {
            viewHolder.stateTv.setText("拒绝加入");
            viewHolder.stateTv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv, personTv, stateTv;
        CharSequence defaultStateText;
    }
}
