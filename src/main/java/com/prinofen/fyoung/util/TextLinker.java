/*
 * Finds labels between two # signs and @ mentions ended by a space, turns them into Clickable
 * records with character offsets and colors, and attaches link spans at those offsets.
 * parseClickables and parseClickablesWithName produce the records. applySpans and the decorator in
 * bindFolderText read each record's type and use ColorLinkSpan for user names and ContextLinkSpan
 * for every other type. Offsets refer to the string that was matched, so the spannable must hold
 * that same string for the spans to land correctly.
 */
package com.prinofen.fyoung.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prinofen.fyoung.entities.Clickable;
import com.prinofen.fyoung.widget.FolderTextView;
import com.prinofen.fyoung.widget.span.ColorLinkSpan;
import com.prinofen.fyoung.widget.span.ContextLinkSpan;
import com.prinofen.ugc.viewslib.textlink.TextLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Textview 链接工具类
 */

public class TextLinker {


    /**
     * 解析出所有的可点击 对象
     * 包含 : 用户昵称 、地点tag
     */
    public static List<Clickable> parseClickables(String text) {
        // 地点、tag正则
        String regEx = "#.*?#";
        // 用户昵称 正则
        String regExUser = "@.*? ";
        // The mention pattern needs a space after the name, so a mention at the very end would not
        // match without this space. The space is added only at the end, so offsets still fit the
        // original text.
        text += " ";
        Pattern p = Pattern.compile(regEx);
        // 创建匹配器
        Matcher m = p.matcher(text);
        List<Clickable> list = new ArrayList<>();
        // Lazy matching pairs # signs left to right. In "go #park# now" it finds "#park#" from 3
        // to 9, and the end stays exclusive as Spannable expects.
        while (m.find()) {
            list.add(new Clickable(Clickable.Companion.getTYPE_LABEL(),
                    m.group(),
                    Color.parseColor("#007aff"),
                    m.start(),
                    m.end()));
        }
        p = Pattern.compile(regExUser);
        m = p.matcher(text);
        // A match includes its closing space, so the stored end is m.end() - 1. In "hi @bob x "
        // the match "@bob " runs from 3 to 8 and the record ends at 7, though the label keeps the
        // space.
        while (m.find()) {
            list.add(new Clickable(Clickable.Companion.getTYPE_USER_NAME(),
                    m.group(),
                    Color.parseColor("#007aff"),
                    m.start(),
                    m.end() - 1));
        }
        return list;
    }

    /**
     * 解析出所有的可点击 对象
     * 包含 : 用户昵称 、地点tag
     */
    public static List<Clickable> parseClickablesWithName(String name, String text) {
        List<Clickable> list = new ArrayList<>();
        // 地点、tag正则
        String regEx = "#.*?#";
        // 用户昵称 正则
        String regExUser = "@.*? ";
        // Offsets here refer to newText, not text. For name "Ann" and text "#x#", newText is
        // "Ann：#x# " and the label is stored at 4 to 7, so the spannable must begin with the name
        // and the full-width colon.
        String newText = name + "：" + text + " ";
        Pattern p = Pattern.compile(regEx);
        list.add(new Clickable(Clickable.Companion.getTYPE_USER_NAME(),
                name,
                Color.parseColor("#000000"),
                0,
                name.length()));
        // 创建匹配器
        Matcher m = p.matcher(newText);
        while (m.find()) {
            list.add(new Clickable(Clickable.Companion.getTYPE_LABEL(),
                    m.group(),
                    Color.parseColor("#007aff"),
                    m.start(),
                    m.end()));
        }
        p = Pattern.compile(regExUser);
        m = p.matcher(newText);
        while (m.find()) {
            list.add(new Clickable(Clickable.Companion.getTYPE_USER_NAME(),
                    m.group(),
                    Color.parseColor("#007aff"),
                    m.start(),
                    m.end() - 1));
        }
        return list;
    }


    /**
     * 将处理过的文字 添加样式
     */
    public static SpannableString applySpans(Context context, List<Clickable> list, SpannableString spanText) {
        // Entries whose end lies past the spannable are dropped, while start is used as recorded.
        // INCLUSIVE_INCLUSIVE lets a span grow when text is inserted at either edge.
        for (Clickable entity : list) {
            if (entity.getType() == Clickable.Companion.getTYPE_USER_NAME()) {
                if (entity.getEnd() <= spanText.length()) {
                    spanText.setSpan(new ColorLinkSpan(entity.getLabel(), entity.getColor()),
                            entity.getStart(),
                            entity.getEnd(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                if (entity.getEnd() <= spanText.length()) {
                    spanText.setSpan(new ContextLinkSpan(context, entity.getLabel(), entity.getColor()),
                            entity.getStart(),
                            entity.getEnd(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spanText;
    }

    /**
     * 设置折叠文本：标签和用户名可点击，首个空格前的名字加粗，最后一个双空格之后的文字变小变灰
     */
    public static void bindFolderText(final FolderTextView folderTextView, final String text) {
        folderTextView.setText(text);
        folderTextView.setMovementMethod(TextLinkMovementMethod.getInstance());
        folderTextView.setSpanText(new FolderTextView.SpanDecorator() {
            @Override
            public void decorate(SpannableString spannable) {
                // The records are parsed from text, so the length checks below drop any entry
                // whose end lies past a spannable that is shorter than text.
                List<Clickable> lists = parseClickables(text);
                if (lists != null) {
                    for (Clickable entity : lists) {
                        if (entity.getType() == Clickable.Companion.getTYPE_USER_NAME()) {
                            if (entity.getEnd() <= spannable.length()) {
                                spannable.setSpan(new ColorLinkSpan(entity.getLabel(), entity.getColor()),
                                        entity.getStart(),
                                        entity.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            if (entity.getEnd() <= spannable.length()) {
                                spannable.setSpan(new ContextLinkSpan(folderTextView.getContext(), entity.getLabel(), entity.getColor()),
                                        entity.getStart(),
                                        entity.getEnd(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // The name runs from 0 to the first space. In "Ann hi  5m" that is 0 to 3, and
                // this range gets bold plus a black ColorLinkSpan labelled "Ann". With no space,
                // nothing is styled.
                int position = text.indexOf(" ");
                if (position != -1) {
                    spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    String name = text.substring(0, position);
                    spannable.setSpan(new ColorLinkSpan(name, Color.BLACK), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The tail from the last double space is drawn at 12 dp in light gray. In "Ann hi
                // 5m" indexTime is 6, and the range 6 to 10 covers both spaces and "5m".
                int indexTime = text.lastIndexOf("  ");
                if (indexTime != -1 && text.length() <= spannable.length()) {
                    spannable.setSpan(new AbsoluteSizeSpan(12, true),
                            indexTime,
                            text.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#cccccc")), indexTime, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }
}
