/*
 * Plain record of one message, holding its body in full pinyin and in initials so that pinyin
 * matches can be traced back to body characters.
 */
package vu.de.urpool.quickdroid.mms;

/**
 * One message as MmsHelper keeps it, with the pinyin forms of the body. bodypinyinIndex[k] and
 * bodypyIndex[k] give the body character that letter k came from.
 */
public class Mms {
    public String _id;
    public String id;
    public String addr;
    public String body;
    public String bodypinyin;
    public String bodypy;
    public int[] bodypinyinIndex;
    public int[] bodypyIndex;
}
