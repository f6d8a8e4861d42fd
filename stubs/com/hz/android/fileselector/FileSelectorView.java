// Stand-in for hz FileSelectorView: lists a folder (".." first, then folders, then files, each by
// name); a tap on a folder opens it and reports the new path, a tap on a file reports the file.
package com.hz.android.fileselector;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSelectorView extends ListView
{
	private File mCurrentDirectory;
	private final List<File> mFiles = new ArrayList<>();
	private OnFileSelectedListener mListener;
	private final BaseAdapter mAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return mFiles.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mFiles.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			File f = mFiles.get(position);
			boolean up = mCurrentDirectory != null && f.equals(mCurrentDirectory.getParentFile()) && position == 0;
			tv.setText(up ? ".." : f.isDirectory() ? f.getName() + "/" : f.getName());
			return tv;
		}
	};

	public FileSelectorView(Context context)
	{
		this(context, null);
	}

	public FileSelectorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setAdapter(mAdapter);
		setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				File f = mFiles.get(position);
				if (f.isDirectory())
					setCurrentDirectory(f);
				else if (mListener != null)
					mListener.onSelected(f);
			}
		});
	}

	public void setOnFileSelectedListener(OnFileSelectedListener listener)
	{
		mListener = listener;
	}

	public void setCurrentDirectory(File directory)
	{
		mCurrentDirectory = directory;
		mFiles.clear();
		File parent = directory.getParentFile();
		if (parent != null)
			mFiles.add(parent);
		File[] list = directory.listFiles();
		if (list != null)
		{
			List<File> children = new ArrayList<>(Arrays.asList(list));
			Collections.sort(children, new Comparator<File>()
			{
				@Override
				public int compare(File a, File b)
				{
					if (a.isDirectory() != b.isDirectory())
						return a.isDirectory() ? -1 : 1;
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			mFiles.addAll(children);
		}
		mAdapter.notifyDataSetChanged();
		if (mListener != null)
			mListener.onFilePathChanged(directory);
	}

	public interface OnFileSelectedListener
	{
		void onSelected(File file);

		void onFilePathChanged(File file);
	}
}
