/*
 * Holds the update state of one card template: its name and index, a local and a server version
 * string, a vid, a normal model URL, and a data template version with its expiry time. Name and
 * index are fixed at construction; the rest can change later. updateLocalVersion copies the server
 * version onto the local one, so after it runs both versions match.
 */
package com.lenovo.search.next.newimplement.mainpage.card.data;

class ModelUpdateData {
    private  final int mIndex;
    private  final String mModelName;
    /**
     * Replaced after construction through setServerVersion; updateLocalVersion reads whatever
     * value is here at that moment.
     */
    private String mServerVersion;
    private String mLocalVersion;
    private int mVid;
    private String mNormalModelUrl;

    //数据模板版本号与过期时间
    private  String mDataVersion;
    private  long mDataExpireTime;

    ModelUpdateData(String modelName, String localVersion, String serverVersion,
                    int index, int vid) {
        mModelName = modelName;
        mLocalVersion = localVersion;
        mServerVersion = serverVersion;
        mIndex = index;
        mVid = vid;
    }

    /**
     * Same as the package-private constructor, plus the normal model URL, which otherwise stays
     * null until setNormalModelUrl is called.
     */
    public ModelUpdateData(String modelName, String localVersion, String serverVersion,
                           int index, int vid, String normalModel) {
        this(modelName, localVersion, serverVersion, index, vid);
        mNormalModelUrl = normalModel;
    }

    public String getLocalVersion() {
        return mLocalVersion;
    }

    public void setServerVersion(String serverVersion) {
        mServerVersion = serverVersion;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getServerVersion() {
        return mServerVersion;
    }

    /**
     * After this, getLocalVersion returns the server version, so file lookups keyed by the local
     * version, as in ModelUpdateTask, point at the server version's file name.
     */
    public void updateLocalVersion() {
        mLocalVersion = mServerVersion;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Version and expiry time are always written together.
     */
    public void setDataVersionAndExpire(String dataVersion, long dataExpireTime) {
        mDataVersion = dataVersion;
        mDataExpireTime = dataExpireTime;
    }

    public void setVid(int vid) {
        mVid = vid;
    }

    public int getVid() {
        return mVid;
    }

    public void setNormalModelUrl(String normalModelUrl) {
        mNormalModelUrl = normalModelUrl;
    }

    public String getNormalModelUrl() {
        return mNormalModelUrl;
    }

    public String getDataVersion() {
        return mDataVersion;
    }

    public long getDataExpireTime() {
        return mDataExpireTime;
    }
}
