/*
 * Binds a list of group-send message records to list rows, showing recipient count and names, send
 * time, and one of three bodies: text, an audio clip with its length, or a file with a type icon.
 * getView reuses rows through ViewHolder and attaches the click handlers built by
 * setOnClickListener. Audio streams through one MediaPlayer shared in mPlayer, while pictures,
 * videos and files are handed to download helpers that are given the row's progress bar. The
 * msgUrl value packs a server path and a suffix after '|', and several methods split it. Tapping
 * the send-again view passes the row position to the listener set through
 * setOnSendAgainClickListener.
 */
package com.jaltelor.imc.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.GroupSendMsgBean;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetByte;

import java.io.IOException;
import java.util.List;

public class MessageGroupSendAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private List<GroupSendMsgBean> mList;
    private Context mContext;
    private OnSendAgainClickListener mOnSendAgainClickListener;
    /**
     * The clip now preparing or playing, or null; because all rows share it, starting a clip in
     * one row stops the one started from another.
     */
    private MediaPlayer mPlayer;


    public MessageGroupSendAdapter(Context context, List<GroupSendMsgBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given record's id shifts when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_group_send, parent, false);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_number);
            holder.receiverTv = (TextView) convertView.findViewById(R.id.tv_receiver);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.sendAgainTv = (TextView) convertView.findViewById(R.id.tv_send_again);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.audioLl = (LinearLayout) convertView.findViewById(R.id.ll_audio);
            holder.fileLl = (LinearLayout) convertView.findViewById(R.id.ll_file);
            holder.fileNameTv = (TextView) convertView.findViewById(R.id.tv_filename);
            holder.fileIv = (ImageView) convertView.findViewById(R.id.iv_file);
            holder.audioIv = (ImageView) convertView.findViewById(R.id.img_audio);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.progressBarAudio = (ProgressBar) convertView.findViewById(R.id.progressbar);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch below sets the visibility of all three body areas, because a recycled row
        // may still show the layout of a different message type.
        final GroupSendMsgBean bean = mList.get(position);
        holder.numberTv.setText(bean.getBatchCount() + "位收件人");
        holder.receiverTv.setText(bean.getReceiveUserNames());
        if (bean.getMsgType() == MessageFlag.MESSAGE_TEXT) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.fileLl.setVisibility(View.GONE);
            holder.audioLl.setVisibility(View.GONE);
            holder.contentTv.setText(bean.getMsgContent());
        } else if (bean.getMsgType() == MessageFlag.MESSAGE_RADIO) {
            holder.contentTv.setVisibility(View.GONE);
            holder.fileLl.setVisibility(View.GONE);
            holder.audioLl.setVisibility(View.VISIBLE);
            String name = bean.getMsgUrl();
            // The clip length is whatever follows the last '|', e.g. 'voice/a.amr|12' shows 12
            // followed by a double-quote mark.
            String time = name.substring(name.lastIndexOf("|") + 1);
            holder.timeTv.setText(time + "\"");
            setOnClickListener(holder.audioIv, bean, holder.progressBarAudio);
        } else {
            holder.contentTv.setVisibility(View.GONE);
            holder.audioLl.setVisibility(View.GONE);
            holder.fileLl.setVisibility(View.VISIBLE);
            String name = bean.getMsgUrl();
            // The name runs from after the last '/' to the first '|', e.g. 'docs/report.pdf|x'
            // gives 'report.pdf'; without a '|', indexOf returns -1 and substring throws.
            String fileName = name.substring(name.lastIndexOf("/") + 1, name.indexOf("|"));
            holder.fileIv.setImageResource(getFilePictureByName(fileName));
            holder.fileNameTv.setText(fileName);
            setOnClickListener(holder.fileLl, bean, holder.progressBar);
        }

        holder.dateTv.setText(DataTransform.getDateTimeStr(bean.getSendDate()));

        // The listener is set again on every bind so the captured position belongs to the row's
        // current record, not to the one it showed before recycling.
        holder.sendAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSendAgainClickListener != null) {
                    mOnSendAgainClickListener.onSendAgain(position);
                }
            }
        });

        return convertView;
    }

    public void setOnSendAgainClickListener(OnSendAgainClickListener onSendAgainClickListener) {
        mOnSendAgainClickListener = onSendAgainClickListener;
    }

    /**
     * mPlayer is cleared only when it is this same player, so releasing a player that is no longer
     * current leaves the newer one referenced.
     */
    private void releasePlayer(MediaPlayer mp) {
        mp.release();
        if (mPlayer == mp) {
            mPlayer = null;
        }
    }

    public interface OnSendAgainClickListener {
        void onSendAgain(int position);
    }

    /**
     * Picks an icon resource from the MIME type of the extension, e.g. 'photo.JPG' lowercases to
     * 'jpg', maps to 'image/jpeg' and returns FILE_PICTURE[6].
     */
    private int getFilePictureByName(String fileName) {

        // The extension starts after the first '.', so 'a.b.pdf' yields 'b.pdf', which has no MIME
        // type and falls through to the default icon.
        String fileExtension = fileName.substring(fileName.indexOf(".") + 1);

        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());

        if (type != null) {
            // The first substring match wins, so the order of these checks decides the icon for a
            // type that would match more than one.
            if (type.contains("word")) {
                return MessageFlag.FILE_PICTURE[0];
            } else if (type.contains("image")) {
                return MessageFlag.FILE_PICTURE[6];
            } else if (type.contains("video")) {
                return MessageFlag.FILE_PICTURE[5];
            } else if (type.contains("excel")) {
                return MessageFlag.FILE_PICTURE[2];
            } else if (type.contains("powerpoint")) {
                return MessageFlag.FILE_PICTURE[3];
            } else if (type.contains("text")) {
                return MessageFlag.FILE_PICTURE[1];
            } else if (type.contains("rar") || type.contains("zip")) {
                return MessageFlag.FILE_PICTURE[4];
            } else if (type.contains("audio")) {
                return R.drawable.pic_message_radio;
            }
        }
        return MessageFlag.FILE_PICTURE[7];
    }

    /**
     * Attaches a handler that matches the message type; types other than the four listed get no
     * handler from here.
     */
    private void setOnClickListener(View target, final GroupSendMsgBean info, final ProgressBar progressBar) {
        // url is the server path before the first '|', and fileName is its last path segment, e.g.
        // 'voice/a.amr|12' gives 'voice/a.amr' and 'a.amr'.
        final String url = info.getMsgUrl().substring(0, info.getMsgUrl().indexOf("|"));
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        switch (info.getMsgType()) {
            case MessageFlag.MESSAGE_RADIO:
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On API 23 and above without storage permission, this click only asks for
                        // it with request code 0, so the user must tap again once it is granted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            // setDataSource and prepareAsync must be called in this order; playback
                            // starts once the player is prepared.
                            if (mPlayer != null) {
                                releasePlayer(mPlayer);
                            }
                            // Any earlier player is released just above, so only one clip plays at
                            // a time.
                            final MediaPlayer player = new MediaPlayer();
                            mPlayer = player;
                            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                }
                            });
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    releasePlayer(mp);
                                }
                            });
                            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                @Override
                                public boolean onError(MediaPlayer mp, int what, int extra) {
                                    releasePlayer(mp);
                                    // Returning true marks the error as handled, so MediaPlayer
                                    // does not also call the completion listener and the player is
                                    // released only once.
                                    return true;
                                }
                            });
                            try {
                                // The clip is streamed straight from the server's Upload folder
                                // rather than read from local storage.
                                player.setDataSource(MyConfig.BASE_URL + "Upload/" + url);
                                player.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed setDataSource means prepare never runs, so the player
                                // is released here instead of in a callback.
                                releasePlayer(player);
                            }
                        }
                    }
                });
                break;
            case MessageFlag.MESSAGE_PICTURE:
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            try {
                                // Pictures are fetched from the Upload path, and the reader is
                                // given the progress bar made visible above.
                                ReadFileFromNetByte.readFileFromNet(MyConfig.BASE_URL + "Upload/" + url, fileName, mContext, progressBar);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case MessageFlag.MESSAGE_VIDEO:
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            try {
                                ReadFileFromNetByte.readFileFromNet(MyConfig.BASE_URL + "Upload/" + url, fileName, mContext, progressBar);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
            case MessageFlag.MESSAGE_FILE:
                target.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressBar.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        } else {
                            try {
                                // Files are fetched through the batch download endpoint by batch
                                // id with a different reader, not from the Upload path that
                                // pictures and videos use.
                                ReadFileFromNetBase64.readFileFromNet(getFileUrl(info.getMsgBatchId()), fileName, mContext, progressBar);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }

    }

    /**
     * For id 42 this yields the download endpoint followed by
     * '?User_ID=…&MsgBatch_ID=42&SessionID=…', with the query values percent-encoded by
     * Uri.Builder.
     */
    private String getFileUrl(int id) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/MsgBatchFile_Download");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("MsgBatch_ID", id + "");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        return builder.toString();
    }


    /**
     * Caches a row's child views in the row's tag so that rebinding a recycled row needs no
     * findViewById calls.
     */
    static class ViewHolder {
        TextView numberTv;
        TextView receiverTv;
        TextView contentTv;
        TextView sendAgainTv;
        TextView dateTv;
        LinearLayout audioLl;
        TextView timeTv;
        LinearLayout fileLl;
        TextView fileNameTv;
        ProgressBar progressBar;
        ProgressBar progressBarAudio;
        ImageView fileIv;
        ImageView audioIv;
    }
}
