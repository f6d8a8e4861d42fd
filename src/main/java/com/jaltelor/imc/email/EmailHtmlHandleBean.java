/*
 * Builds an HTML page for replying to or forwarding a mail: two blank lines for the new text, a
 * grey block quoting sender, date, recipient and subject, then the original body. The header
 * fields are escaped, but the body is inserted as HTML. Both overloads end in the same builder,
 * whose page passes through DataTransform before being returned.
 */
package com.jaltelor.imc.email;

import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.util.utils.DataTransform;

/**
 * Builds the editor page for a reply, a forward or a draft: an empty editable line for the new
 * text, then the original mail's header (from, date, to, subject) and body quoted below it. The
 * body tag carries the editor style that the send screens strip again before sending.
 */
public class EmailHtmlHandleBean {

    public String answerAndTransmitHtml(EmailDetailBean bean) {
        return answerAndTransmitHtml(bean.getSender(), bean.getDate(), bean.getTo(), bean.getSubject(),
                bean.getBody());
    }

    public String answerAndTransmitHtml(String from, String date, String to, String subject, String body) {
        String html = "<html><body style=\"background: white;width: 100%;min-height: 80px\">"
                + "<div><br></div><div><br></div>"
                + "<div style=\"font-size: 12px;background: #efefef;padding: 8px;\">"
                + "<div>------------------ 原始邮件 ------------------</div>"
                + "<div><b>发件人:</b> " + text(from) + "</div>"
                + "<div><b>发送时间:</b> " + text(date) + "</div>"
                + "<div><b>收件人:</b> " + text(to) + "</div>"
                + "<div><b>主题:</b> " + text(subject) + "</div>"
                + "</div>"
                + "<div>" + (body == null ? "" : body) + "</div>"
                + "</body></html>";
        return DataTransform.outEmailTransformHtmlToEditable(html);
    }

    /**
     * Header values are plain text, so their markup characters are escaped.
     */
    private static String text(String s) {
        // Null header fields become empty, so their header lines still appear.
        if (s == null) {
            return "";
        }
        // & is replaced first, so the entities made for < and > are not escaped again: a<b becomes
        // a&lt;b, not a&amp;lt;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
