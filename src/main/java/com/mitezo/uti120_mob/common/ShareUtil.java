/*
 * Builds system share intents for mail, SMS and generic sending and launches them from a given
 * Activity. showShareDialog offers three choices and sends each one to sendMail, sendSMS or an
 * inline ACTION_SEND chooser. sendMail and shareOne turn file paths into Uris through
 * getShareFileUri, which hands each path to FileUtil.getFileUri. The mail and SMS paths start
 * activities for result with request codes 1001 and 1002, so the calling Activity can tell them
 * apart in onActivityResult. No state is kept between calls.
 */
package com.mitezo.uti120_mob.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mitezo.uti120_mob.common.share2.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**=====================================================分享相关==================================================**/
    /**
     * 弹出分享选择框
     *
     * @param context
     */
    public static void showShareDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择分享类型");
        String[] CHOOSE_PIC = new String[]{
                "邮件",
                "短信",
                "其他",
        };
        builder.setItems(CHOOSE_PIC, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The index follows the order of the item array: 0 is mail, 1 is SMS and 2 is any
                // app that accepts plain text. The dialog is dismissed before the chosen intent
                // starts.
                switch (i) {
                    case 0:
                        // Mail is started with only a subject, because a null text and a null file
                        // list add no body and no attachments.
                        sendMail(context, "subject", null, null);
                        break;
                    case 1:
                        sendSMS(context, "http://www.google.com.hk/");
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain"); // 纯文本
                /*
                extra_stream：要分享的文件
                extra_text：要分享的文本
                extra_subject：分享的主题
                extra_title:分享对话框标题
                 */
                        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                        intent.putExtra(Intent.EXTRA_TEXT, "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:http://www.google.com.hk/");

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // createChooser makes the system picker appear on each share instead of
                        // reusing a default app.
                        context.startActivity(Intent.createChooser(intent, "share"));
                        break;
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * text 要分享的文本
     * filePathList 要分享的文件
     **/
    public static boolean sendMail(Activity activity, String subject, String text, List<String> filePathList) {
        // 启动分享发送的属性
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("plain/text");
        // 分享的主题
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // 分享的内容
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // 附件，先添加到一个ArrayList里然后使用intent.putParcelableArrayListExtra("", arrayList)添加进intent
        ArrayList<Uri> imageUris = new ArrayList<>();
        // The stream extra is added only when at least one path is given. Each path maps to one
        // Uri in list order, and an empty path adds a null entry, because getShareFileUri returns
        // null for it.
        if (filePathList != null && filePathList.size() > 0) {
            for (String filePath : filePathList) {
                imageUris.add(ShareUtil.getShareFileUri(activity, filePath));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        // 启动系统发送邮件的组件
        activity.startActivityForResult(Intent.createChooser(intent, "请选择邮件工具"), 1001);
        // Returns true on every call once the chooser has been started.
        return true;
    }


    //分享一个文件
    public static void shareOne(Activity activity, String subject, String text, List<String> filesPath) {
        // Only the first path of filesPath is attached. The list must hold at least one element,
        // or get(0) throws IndexOutOfBoundsException.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本
                /*
                extra_stream：要分享的文件
                extra_text：要分享的文本
                extra_subject：分享的主题
                extra_title:分享对话框标题
                 */
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        File file = new File(filesPath.get(0));
        intent.putExtra(Intent.EXTRA_STREAM, ShareUtil.getShareFileUri(activity, filesPath.get(0)));
        activity.startActivity(Intent.createChooser(intent, "share"));
    }

    //发送短信
    public static void sendSMS(Activity activity, String url) {
        //调用系统发短信的intent
        String smsBody = "我正在浏览这个,觉得真不错,推荐给你哦~ 地址:" + url;
        // An smsto: URI with no number opens the messaging app with an empty recipient and the
        // sms_body extra as prefilled text. The result comes back under request code 1002.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", smsBody);
        activity.startActivityForResult(intent, 1002);
    }

    public static Uri getShareFileUri(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        return FileUtil.getFileUri(context, "*/*", new File(filePath));
    }



}
