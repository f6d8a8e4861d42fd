/*
 * Shared message constants and lookups: integer codes for message type, read, delete, send
 * direction and send result; string codes for system-message kinds; drawable tables for file
 * icons; and bracketed emoji tokens. The three ByName methods turn a file name's extension into a
 * MIME type with Android's MimeTypeMap and pick an icon by substring tests on that type.
 * getContent turns a MessageBean into its preview text.
 */
package com.jaltelor.imc.message;

import android.webkit.MimeTypeMap;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.MessageBean;

public class MessageFlag {
    /*
    消息类型
 */
    public static final int MESSAGE_FILE = 2;
    public static final int MESSAGE_PICTURE = 3;
    public static final int MESSAGE_RADIO = 4;
    public static final int MESSAGE_VIDEO = 5;
    public static final int MESSAGE_TEXT = 1;
    /**
     * MESSAGE_NOTICE and MESSAGE_REMIND share the value 0, and getContent treats both as plain
     * content.
     */
    public static final int MESSAGE_NOTICE = 0;
    public static final int MESSAGE_REMIND = 0;

    /**
     * Read state skips 1: UNREAD is 0 and IS_READ is 2.
     */
    public static final int UNREAD = 0;
    public static final int IS_READ = 2;

    /**
     * 删除标志
     */
    public static final int UNDEL = 0;
    public static final int DEL = 1;

    /**
     * 发送接收标志
     */
    public static final int SEND = 1;
    public static final int RECEIVE = 0;

    /**
     * 发送结果标志
     */
    public static final int SEND_SUCCESS = 1;
    public static final int SEND_FAILED = 0;
    public static final int SEND_PROCESSING = -1;

    /**
     * 读取标志
     */
    public static final int HAS_RECEIVE = 1;
    public static final int ARRIVED = 1;

    /**
     * 系统消息类型
     */
    public static final String SINGLE_SYSTEM = "0";
    public static final String COUNT_SYSTEM = "1";
    public static final String RED_SYSTEM = "2";

    /**
     * 文件类型图片的id
     */

    public static int[] FILE_PICTURE = {
            R.drawable.pic_file_word,
            R.drawable.pic_file_txt,
            R.drawable.pic_file_excel,
            R.drawable.pic_file_ppt,
            R.drawable.pic_file_rar,
            R.drawable.pic_file_video,
            R.drawable.pic_file_pic,
            R.drawable.pic_file_no,
            R.drawable.pic_file_pdf
    };

    /**
     * The lookups below fix the index order: 0 word, 1 text, 2 spreadsheet, 3 slides, 4 archive, 5
     * video, 6 image, 7 unknown, 8 pdf, and, in this table only, 9 music. FILE_PICTURE uses the
     * same first nine positions, so reordering either array changes the icon each lookup returns.
     */
    public static int[] TASK_FILE_PICTURE = {
            R.drawable.pic_word,
            R.drawable.pic_txt,
            R.drawable.pic_excel,
            R.drawable.pic_ppt,
            R.drawable.pic_rar,
            R.drawable.pic_video,
            R.drawable.pic_pic,
            R.drawable.pic_no,
            R.drawable.pic_pdf,
            R.drawable.pic_music
    };

    /**
     * Bracketed tokens in the same [name] style as the labels getContent returns; nothing in this
     * class reads them.
     */
    public static final String[] Emoji = {"[微笑]", "[撇嘴]", "[色]", "[发呆]", "[大哭]",
            "[害羞]", "[闭嘴]", "[睡]", "[流泪]", "[尴尬]",
            "[发怒]", "[调皮]", "[呲牙]", "[惊讶]", "[难过]",
            "[冷汗]", "[抓狂]", "[吐]", "[偷笑]", "[可爱]",
            "[白眼]", "[傲慢]", "[饥饿]", "[困]", "[惊恐]",
            "[流汗]", "[憨笑]", "[大兵]", "[奋斗]", "[咒骂]",
            "[疑问]", "[嘘]", "[晕]", "[疯了]", "[衰]",
            "[敲打]", "[再见]", "[擦汗]", "[抠鼻]", "[糗大了]",
            "[坏笑]", "[左哼哼]", "[右哼哼]", "[哈欠]", "[鄙视]",
            "[委屈]", "[快哭了]", "[阴险]", "[亲亲]", "[吓]",
            "[可怜]", "[拥抱]", "[月亮]", "[太阳]", "[炸弹]",
            "[骷髅]", "[菜刀]", "[猪头]", "[西瓜]", "[咖啡]",
            "[饭]", "[爱心]", "[强]", "[弱]", "[握手]",
            "[胜利]", "[抱拳]", "[勾引]", "[OK]", "[NO]",
            "[玫瑰]", "[凋谢]", "[嘴唇]", "[爱情]", "[飞吻]"};

    /**
     * Takes the text after the last '.', lowercased, as the extension. With no '.' lastIndexOf
     * gives -1, so the whole name is used. A null name throws NullPointerException. Example:
     * "Photo.JPG" gives "jpg", MimeTypeMap returns "image/jpeg", which contains "image", so index
     * 6 is returned.
     */
    public static int getTaskFilePictureByName(String name) {
        String fileSuffix = MimeTypeMap.getSingleton().
                getMimeTypeFromExtension(name.substring(
                        name.lastIndexOf(".") + 1).toLowerCase());
        // The branches are tested in order and the first substring hit wins. An unknown extension
        // (a null MIME type) or a type matching none of the tests gives index 7.
        if (fileSuffix!=null){
            if (fileSuffix.contains("word")){
                return TASK_FILE_PICTURE[0];
            }else if (fileSuffix.contains("image")){
                return TASK_FILE_PICTURE[6];
            }else if (fileSuffix.contains("video")){
                return TASK_FILE_PICTURE[5];
            }else if (fileSuffix.contains("excel")){
                return TASK_FILE_PICTURE[2];
            }else if (fileSuffix.contains("powerpoint")){
                return TASK_FILE_PICTURE[3];
            }else if (fileSuffix.contains("text")){
                // Any MIME type containing "text" lands here, such as "text/plain" from "txt" and
                // also "text/html" from "html".
                return TASK_FILE_PICTURE[1];
            }else if (fileSuffix.contains("rar") ||
                    fileSuffix.contains("zip") ||
                    fileSuffix.contains("7z")){
                return TASK_FILE_PICTURE[4];
            }else if (fileSuffix.contains("pdf")){
                return TASK_FILE_PICTURE[8];
            }else if (fileSuffix.contains("mp3")){
                // A MIME type containing "mp3" gets the music icon at index 9, the one entry
                // FILE_PICTURE lacks.
                return TASK_FILE_PICTURE[9];
            }else {
                return TASK_FILE_PICTURE[7];
            }
        }else {
            return TASK_FILE_PICTURE[7];
        }

    }

    /**
     * Uses the same extension-to-MIME steps and branch order as getTaskFilePictureByName, but
     * reads FILE_PICTURE and has no music branch. Types that match none of the tests get index 7.
     */
    public static int getFilePictureByName(String name) {
        String fileSuffix = MimeTypeMap.getSingleton().
                getMimeTypeFromExtension(name.substring(
                        name.lastIndexOf(".") + 1).toLowerCase());
        if (fileSuffix!=null){
            if (fileSuffix.contains("word")){
                return FILE_PICTURE[0];
            }else if (fileSuffix.contains("image")){
                return FILE_PICTURE[6];
            }else if (fileSuffix.contains("video")){
                return FILE_PICTURE[5];
            }else if (fileSuffix.contains("excel")){
                return FILE_PICTURE[2];
            }else if (fileSuffix.contains("powerpoint")){
                return FILE_PICTURE[3];
            }else if (fileSuffix.contains("text")){
                return FILE_PICTURE[1];
            }else if (fileSuffix.contains("rar") ||
                    fileSuffix.contains("zip") ||
                    fileSuffix.contains("7z")){
                return FILE_PICTURE[4];
            }else if (fileSuffix.contains("pdf")){
                return FILE_PICTURE[8];
            }else {
                return FILE_PICTURE[7];
            }
        }else {
            return FILE_PICTURE[7];
        }

    }

    /**
     * Matches getFilePictureByName branch for branch except for the fallback: an unknown extension
     * or an unmatched type returns R.drawable.pic_task instead of FILE_PICTURE[7].
     */
    public static int getSelectFilePictureByName(String name) {
        String fileSuffix = MimeTypeMap.getSingleton().
                getMimeTypeFromExtension(name.substring(
                        name.lastIndexOf(".") + 1).toLowerCase());
        if (fileSuffix!=null){
            if (fileSuffix.contains("word")){
                return FILE_PICTURE[0];
            }else if (fileSuffix.contains("image")){
                return FILE_PICTURE[6];
            }else if (fileSuffix.contains("video")){
                return FILE_PICTURE[5];
            }else if (fileSuffix.contains("excel")){
                return FILE_PICTURE[2];
            }else if (fileSuffix.contains("powerpoint")){
                return FILE_PICTURE[3];
            }else if (fileSuffix.contains("text")){
                return FILE_PICTURE[1];
            }else if (fileSuffix.contains("rar") ||
                    fileSuffix.contains("zip") ||
                    fileSuffix.contains("7z")){
                return FILE_PICTURE[4];
            }else if (fileSuffix.contains("pdf")){
                return FILE_PICTURE[8];
            }else {
                return R.drawable.pic_task;
            }
        }else {
            return R.drawable.pic_task;
        }

    }

    /**
     * 获取消息显示的内容
     */
    public static final String getContent(MessageBean msg) {
        // File, picture, video and voice (MESSAGE_RADIO) messages preview as a fixed bracketed
        // label. Text messages, type 0 and any other code return msg.getContent() unchanged.
        int type = msg.getMsgType();
        if (type == MessageFlag.MESSAGE_FILE) {
            return "[文件]";
        } else if (type == MessageFlag.MESSAGE_PICTURE) {
            return "[图片]";
        } else if (type == MessageFlag.MESSAGE_VIDEO) {
            return "[视频]";
        } else if (type == MessageFlag.MESSAGE_RADIO) {
            return "[语音]";
        } else {
            return msg.getContent();
        }
    }

}
