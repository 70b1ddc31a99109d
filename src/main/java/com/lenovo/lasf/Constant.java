/*
 * Shared constants for the speech framework. They cover service and action names built from the
 * package name, numeric error codes, key strings paired with their allowed values, default
 * confidence levels and grammar slot placeholders. Every member is public static final, and each
 * value is a literal or a concatenation of constants, so all are compile-time constants.
 */
package com.lenovo.lasf;

public class Constant {
    /** package */
    public static final String LASF_PACKAGE_NAME = "com.lenovo.lasf";
    /**
     * Joining a constant and a literal is still a constant expression, giving
     * "com.lenovo.lasf.speech.LasfService"; changing the package name changes all three derived
     * names.
     */
    public static final String LASF_SPEECH_SERVICE_NAME = LASF_PACKAGE_NAME + ".speech.LasfService";
    public static final String LASF_CONTROL_SERVICE_NAME = LASF_PACKAGE_NAME + ".speech.LasfControlService";
    public static final String LASF_ACTION_RECOGNIZE_SPEECH = LASF_PACKAGE_NAME + ".action.RECOGNIZE_SPEECH";
    
	/**NETWORK_TIMEOUT*/  
	public static final int ERROR_NETWORK_TIMEOUT     = 1;  
	/**NETWORK*/ 
	public static final int ERROR_NETWORK            = 2;  
	/**AUDIO*/ 
	public static final int ERROR_AUDIO              = 3;  
	/**SERVER*/ 
	public static final int ERROR_SERVER             = 4; 
	/**CLIENT*/ 
	public static final int ERROR_CLIENT             = 5; 
	/**SPEECH_TIMEOUT*/ 
	public static final int ERROR_SPEECH_TIMEOUT     = 6; 
	/**no recognition result matched.*/ 
	public static final int ERROR_NO_MATCH           = 7; 
	/**RecognitionService busy.*/ 
	public static final int ERROR_RECOGNIZER_BUSY    = 8;
	
	/**
	 * Continues the basic sequence at 9.
	 */
	public static final int ERROR_INSUFFICIENT_PERMISSIONS=9;
	
    /** 置信度过低*/
	public static final int RECOGINITION_SERVICE_ERROR_CONFIDENCE_TOO_LOWER = 10100;
	/** 被拒绝*/ 
	public static final int RECOGINITION_SERVICE_ERROR_RESULT_REJECT = 10500;
	/** 超时*/ 
	public static final int RECOGINITION_SERVICE_ERROR_TIMEOUT = 10000;
	/** 语音识别框架的未知错误 */ 
	public static final int RECOGINITION_SERVICE_ERROR_UNKNOWN = 19999;
  
    /**
     * Key under which an error code from the lists above is stored.
     */
    public static final String ACTIVITY_FOR_RESULT_ERROR_CODE = "error_code";
    
    /**
     * Key whose value is expected to be one of the three ENGINE_TYPE_ strings that follow.
     */
    public static final String ENGINE_TYPE = "engine_type";
    public static final String ENGINE_TYPE_LASF_PROXY = "engine_type_lasf_proxy";
    public static final String ENGINE_TYPE_WEB = "engine_type_web";
    public static final String ENGINE_TYPE_LOCAL = "engine_type_local";
    public static final String IFLAY_EXTRA_LOCAL_CONFIDENCE_LEVEL = "ifly_extra_local_confidence_level";
    /**
     * Default for the key above; the THINKIT confidence key further down uses a different default,
     * 55.
     */
    public static final int IFLAY_LOCAL_DEFAULT_CONFIDENCE_LEVEL = 40;
    
    public static final String IFLY_EXTRA_WEB_SCENE = "ifly_extra_web_scene";
    public static final String EXTRA_ONLY_LOCAL = "extra_only_local";
    public static final String PCM_PATH = "pcm_path";
    public static final String NLP_RESULT_ORIGIN = "nlp_result_origin";	
    
    /**
     * Key whose values are the SPEECH_TYPE_ strings below.
     */
    public static final String SPEECH_TYPE = "speech_type";
	public static final String SPEECH_TYPE_APP = "app";
	public static final String SPEECH_TYPE_MESSAGE = "message";//短信
	public static final String SPEECH_TYPE_CONTACTS = "contacts";
	public static final String SPEECH_TYPE_TELEPHONE = "telephone";//打电话
	public static final String SPEECH_TYPE_WEATHER = "weather";
	public static final String SPEECH_TYPE_STOCK = "stock";//股票
	public static final String SPEECH_TYPE_SCHEDULE = "schedule";//日程
	public static final String SPEECH_TYPE_MAP = "map";//网络导航
	public static final String SPEECH_TYPE_LBS = "lbs";//基于地理位置的查询
	public static final String SPEECH_TYPE_DIALOG = "dialog";
	public static final String SPEECH_TYPE_OTHER = "other";
	
    /**需要什么样的识别结果*/
	public static final String SPEECH_DOMAIN = "speech_domain";
	/**
	 * SPEECH_DOMAIN_APP and SPEECH_TYPE_APP share the value "app", and both "contacts" constants
	 * match too, so a value alone does not show which key it belongs to.
	 */
	public static final String SPEECH_DOMAIN_APP = "app";//应用，如打开、关闭
	public static final String SPEECH_DOMAIN_VOD = "vod";//影视，如播放
	public static final String SPEECH_DOMAIN_CONTACTS = "contacts";//联系人
	/**
	 * Differs from SPEECH_DOMAIN_CONTACTS only by the ".all" suffix.
	 */
	public static final String SPEECH_DOMAIN_CONTACTSALL = "contacts.all";//联系人
	public static final String SPEECH_DOMAIN_ALL = "all";
	
	public static final String THINKIT_EXTRA_LOCAL_CONFIDENCE_LEVEL = "thinkit_extra_local_confidence_level";
	public static final String THINKIT_LOCAL_TIMEOUT = "thinkit_local_timeout";
	public static final int THINKIT_LOCAL_DEFAULT_CONFIDENCE_LEVEL = 55;
	
	/**
	 * Slot placeholders take the form "<$NAME>". The plural forms end in S, as in "<$CONTACTS>"
	 * versus "<$CONTACT>".
	 */
	public static final String SLOT_CONTACT = "<$CONTACT>";
	public static final String SLOT_APPNAME = "<$APPNAME>";
	public static final String SLOT_CONTACT_MUTIL = "<$CONTACTS>";
	public static final String SLOT_CONTACT_MAP = "<$CONTACTSMAP>";
	public static final String SLOT_APPNAME_MUTIL = "<$APPS>";
	public static final String THINKIT_GRAM_PATH = "thinkit_gram_path";
	
	/**
	 * 用于标记action root，不属于已知的任何一个场景，需要单独记录
	 */
	public static final String ACTION_ROOT = "<main>";
	public static final String SPEECH_ACTIVITY_WITHOUT_ANIM = "sc_speech_activity_without_anim";
	/***
	 * 只需要识别结果，不需要去执行action
	 */
	public static final String ACTION_ONLY_RECORD = "action_only_record";
}
