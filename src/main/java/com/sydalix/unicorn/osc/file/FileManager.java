/*
 * Builds ready-to-send Command objects for camera file operations: listing, media size and tag
 * queries, thumbnail and file downloads, stopping downloads, deletion, storage formatting and file
 * URL lookups. Each builder puts a command name and a parameters map into a JSON body, wraps it in
 * a Request to the execute endpoint with the common message header, and pairs it with a response
 * processor, and in most cases also an HTTP response receiver and a Session. The only mutable
 * state is two short counters that hand out session ids from two ranges that do not overlap, so
 * every builder that creates a Session advances one of them. No command is executed here; the
 * returned Command carries everything needed to run it.
 */
package com.sydalix.unicorn.osc.file;

import com.google.gson.reflect.TypeToken;
import com.sydalix.camera.IDownloadCallback;
import com.sydalix.unicorn.cmdengin.BaseResponse;
import com.sydalix.unicorn.cmdengin.BaseResponseProcessor;
import com.sydalix.unicorn.cmdengin.Command;
import com.sydalix.unicorn.cmdengin.IResponseProcessor;
import com.sydalix.unicorn.cmdengin.Request;
import com.sydalix.unicorn.cmdengin.Session;
import com.sydalix.unicorn.http.PresetHttpHeader;
import com.sydalix.unicorn.http.receiver.FileResponseReceiver;
import com.sydalix.unicorn.http.receiver.SimpleMsgResponseReceiver;
import com.sydalix.unicorn.osc.SessionID;
import com.sydalix.unicorn.osc.file.response.DeleteResponse;
import com.sydalix.unicorn.osc.file.response.DownloadFileResponse;
import com.sydalix.unicorn.osc.file.response.DownloadResponse;
import com.sydalix.unicorn.osc.file.response.DownloadThumbnailFileResponse;
import com.sydalix.unicorn.osc.file.response.FileUrlResponse;
import com.sydalix.unicorn.osc.file.response.GroupSizeResponse;
import com.sydalix.unicorn.osc.file.response.LastFileResponse;
import com.sydalix.unicorn.osc.file.response.ListFileResponse;
import com.sydalix.unicorn.osc.file.response.ListFileResponseProcessor;
import com.sydalix.unicorn.osc.response.ExecuteResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from mCurDownloadSessionId and mCurGetSessionId, so two FileManager instances
 * hand out the same id sequences independently of each other.
 */
public class FileManager implements SessionID{

    private final String TAG = FileManager.class.getSimpleName();
    /**
     * Every builder posts to this single path; the operation is chosen only by the "name" field of
     * the JSON body.
     */
    private final String API = "/osc/commands/execute";
    private short SESSION_FILE_LIST = 12289;// list操作
    private short SESSION_FILE_DOWNLOAD_STOP = 12290;// 中断下载
    private short SESSION_FILE_DELETE = 12291;// 删除文件
    private short SESSION_FORMAT_STORAGE = 12292;// 格式化存储
    private short SESSION_FILE_LAST_FILE = 12293;// 获取最后一个拍摄的文件
    private short SESSION_FILE_GROUP_SIZE = 12294;// 获取分组大小
    private short SESSION_FILE_URL = 12295;// 获取文件url
    private short SESSION_ONLINE_FILE_URL = 12296;// 获取文件url(OL取片)
    private short SESSION_FILE_LIST_VIDEO = 12297;// list 视频操作
    /**
     * SESSION_FILE_DOWNLOAD_START is both the value the download counter resets to and the
     * exclusive ceiling of the get counter. This keeps the two ranges apart: get ids stay within
     * 12288..12297 and download ids within 12298..16384.
     */
    private short SESSION_FILE_DOWNLOAD_START = 12298;
    private short END_DOWNLOAD_SESSION_ID = 16384;
    /**
     * Last download-range id handed out; getCurSessionId increments it before use, so the first
     * call returns 12299.
     */
    private short mCurDownloadSessionId = 12298;
    /**
     * Last get-range id handed out; getCurGetSessionId increments it before use, so the first call
     * returns 12290.
     */
    private short mCurGetSessionId = 12289;

    
    public static final String FILE_TYPE_IMAGE = "image";
    public static final String FILE_TYPE_VIDEO = "video";
    public static final String FILE_TYPE_ALL = "all";

    /**
     * Pre-increments, then wraps only once the value passes END_DOWNLOAD_SESSION_ID. Trace: 16383
     * becomes 16384 and is returned; the next call gives 16385, which is over the limit, so 12298
     * is returned. The full cycle is therefore 12298..16384 inclusive, and it always stays well
     * below the short maximum of 32767.
     */
    private short getCurSessionId() {
        mCurDownloadSessionId++;
        if (mCurDownloadSessionId > END_DOWNLOAD_SESSION_ID) {
            mCurDownloadSessionId = SESSION_FILE_DOWNLOAD_START;
        }
        return mCurDownloadSessionId;
    }

    /**
     * Pre-increments and wraps when it reaches SESSION_FILE_DOWNLOAD_START (12298), resetting to
     * 12288. Trace from the initial 12289: calls return 12290, 12291, … 12297, then 12298 triggers
     * the reset and 12288 is returned, then 12289. Ids from here never collide with
     * getCurSessionId's range.
     */
    private short getCurGetSessionId() {
        mCurGetSessionId++;
        if (mCurGetSessionId >= SESSION_FILE_DOWNLOAD_START) {
            mCurGetSessionId = 12288;
        }
        return mCurGetSessionId;
    }

    /**
     * Paged listing that sends pageId/pageSize instead of the startPosition/entryCount keys used
     * by listFile, and parses replies with ListFileResponseProcessor rather than an
     * ExecuteResponseProcessor.
     */
    public Command listFileVersion2(String fileType,int startPosition,int entryCount,List<String> captureModes){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._listFiles2");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileType", fileType);
        // captureModes is sent only when it has at least one entry; a null or empty list leaves
        // the key out entirely instead of sending an empty array.
        if (captureModes != null && captureModes.size() != 0 ) {
            parameters.put("captureModes", captureModes);
        }
        parameters.put("pageId",startPosition);
        parameters.put("pageSize",entryCount);
        params.put("parameters", parameters);
        // org.json converts the nested parameters map and any List values into nested JSON objects
        // and arrays.
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        ListFileResponseProcessor processor =  new ListFileResponseProcessor();
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        // Queries draw from the get-id range; this listing allows a timeout of 120000, the same as
        // the other two list builders.
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(120000l);
        cmd.setSession(session);
        return cmd;
    }
    
    /**
     * Same body shape as listFileVersion2 but with startPosition/entryCount, a fixed maxThumbSize
     * of 640, and the POST method. The reply is decoded through ExecuteResponseProcessor into a
     * ListFileResponse.
     */
    public Command listFile(String fileType,int startPosition,int entryCount){
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera.listFiles");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileType", fileType);
        parameters.put("startPosition",startPosition);
        parameters.put("entryCount",entryCount);
        parameters.put("maxThumbSize",640);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("POST");
        ExecuteResponseProcessor processor =  new ExecuteResponseProcessor(new ListFileResponse());
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(120000l);
        cmd.setSession(session);
        return cmd;
    }
    
    /**
     * 获取ego视频列表
     */
    public Command listFileEgo(String fileType,int startPosition,int entryCount){
    	// Only fileType is placed in the parameters, with no paging fields and no maxThumbSize,
    	// and the request uses GET where listFile uses POST.
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera.listFiles");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileType", fileType);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("GET");
        ExecuteResponseProcessor processor =  new ExecuteResponseProcessor(new ListFileResponse());
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(120000l);
        cmd.setSession(session);
        return cmd;
    }
    
    /**
     * Asks for the sizes of the named media and delivers a List<Long> to the command callback
     * instead of a typed response object.
     */
    public Command getMediasSize(List<String> medias){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getMediasSize");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("medias",medias);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // The inline processor does its own parsing. It reads results.size as an array and copies
        // each element with optLong, in order.
        IResponseProcessor processor = new IResponseProcessor() {
            @Override
            public boolean handleResponse(Object obj, Command cmd) {
            	// The list is created before parsing so the callback always receives a list. A
            	// non-String reply, a JSON parse failure, a missing "results" object or a missing
            	// "size" array each yield an empty list instead of an error.
            	List<Long> result = new ArrayList<Long>();
                if(obj instanceof String){
                    try {
                        JSONObject root = new JSONObject((String) obj);
                        JSONObject results = root.optJSONObject("results");
                        if(results != null){
                        	JSONArray array = results.optJSONArray("size");
                        	if(array != null){
                        		for (int i = 0; i < array.length(); i++) {
                        			// optLong returns 0 for an element that is not numeric. A
                        			// reply of {"results":{"size":[100,200]}} produces [100, 200].
                        			result.add(array.optLong(i));
                        		}
                        	}
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The callback receives a fixed 0 and 0.0f alongside the list. handleResponse
                // returns true on every path, including when no callback is registered.
                if(cmd.getCommandCallBack() != null){
                    cmd.getCommandCallBack().onResult(0,0.0f,result);
                }
                return true;
            }
        };
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        // Uses the download-range id even though this is a query, with a timeout of 30000.
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(30000l);
        cmd.setSession(session);
        return cmd;
    }
    
    /**
     * Sends fileName to camera._getMediaTags. The processor forwards whichever JSON it can extract
     * to the callback without any typed decoding.
     */
    public Command getAntiShakenAndCorrected(String fileName){
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getMediaTags");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileName",fileName);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        IResponseProcessor processor = new IResponseProcessor() {
            @Override
            public boolean handleResponse(Object obj, Command cmd) {
            	
            	// Three outcomes. A parsable String with a "results" object delivers that object.
            	// A parsable String without one delivers the whole root object. Anything else
            	// delivers obj unchanged.
            	if(obj instanceof String){
                    try {
                        JSONObject root = new JSONObject((String) obj);
                        JSONObject results = root.optJSONObject("results");
                        if(results != null){
                        	if (cmd.getCommandCallBack() != null) {
    							cmd.getCommandCallBack().onResult(0, 0.0f, results);
    						}

                        } else {
  							if (cmd.getCommandCallBack() != null) {
  								cmd.getCommandCallBack().onResult(0, 0.0f, root);
  							}
  						}
                        // Returning here stops a successfully parsed reply from also reaching the
                        // raw-object callback below, so the callback fires only once.
                        return true;
                    } catch (JSONException e) {
                        // After a JSONException, control falls through to the raw-object branch,
                        // so the callback still receives the unparsed String.
                        e.printStackTrace();
                    } 
                    
                }
            	if(cmd.getCommandCallBack() != null){
                    cmd.getCommandCallBack().onResult(0,0.0f,obj);
                }
            	
                return true;
            }
        };
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(30000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 下载文件至指定路径
     */
    public Command downloadFile(FileEntity entity,String path){
        // The file is addressed by entity.getFileUrl(), sent under the key fileUri.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._downloadFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileUri", entity.getFileUrl());
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // No response processor is attached. The body is handled by FileResponseReceiver, which is
        // given the destination path, and this builder attaches no Session, unlike the other
        // download builders.
        Command cmd = new Command(req,null);
        cmd.setHttpResponseReceiver(new FileResponseReceiver(cmd,path));
        return cmd;
    }
    
    /**
     * 下载缩略图，分辨率为960 * 1920
     */
    public Command downloadThumbnail(FileEntity entity,String path){
    	// Requests camera._getThumbnail for the entity's fileUri at the fixed resolution string
    	// "960*1920".
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._getThumbnail");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileUri", entity.getFileUrl());
        parameters.put("resolution","960*1920");
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // DownloadFileResponse receives the destination path and the entity's size. The session
        // comes from the download range with a timeout of 30000.
        Command cmd = new Command(req,new DownloadFileResponse(path,entity.getSize()));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(30000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 按文件url下载缩略图，分辨率为960 * 1920
     */
    public Command downloadThumbnailByUrl(String fileUrl,String path){
        // Same request as downloadThumbnail, but the file is given as a raw URL, so no FileEntity
        // is needed.
        Map<String, Object> params = new HashMap<>();
        params.put("name","camera._getThumbnail");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("fileUri", fileUrl);
        parameters.put("resolution","960*1920");
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // Uses DownloadThumbnailFileResponse with the constant 1L where downloadThumbnail passes
        // entity.getSize().
        Command cmd = new Command(req,new DownloadThumbnailFileResponse(path , 1L));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(30000l);
        cmd.setSession(session);
        return cmd;
    }

    public Command downloadEgoThumbnail(FileEntity entity,String path){
    	// Differs from downloadThumbnail in the parameters. The entity's URL goes under "fileName"
    	// instead of "fileUri", and "type":"icon" replaces the resolution field.
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._getThumbnail");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileName", entity.getFileUrl());
        parameters.put("type","icon");
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req,new DownloadFileResponse(path,entity.getSize()));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(30000l); 
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 下载文件至本地其它位置
     */
    public Command downloadFileUsb(FileEntity entity,String path){
        // Builds the same camera._downloadFile body as downloadFile, but the reply goes through a
        // DownloadFileResponse processor instead of FileResponseReceiver.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._downloadFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileUri", entity.getFileUrl());
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req,new DownloadFileResponse(path,entity.getSize()));
        Session session = new Session(getCurSessionId(), 5, 1);
        // A timeout of -1 rather than a positive limit, as in every other full-file download
        // builder here. Thumbnail builders use 30000.
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }


    public Command downloadFileByUrl(String fileUrl,String path){
        // URL-only variant of downloadFileUsb. With no FileEntity available, it passes 0L as the
        // size to DownloadFileResponse.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._downloadFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileUri", fileUrl);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req,new DownloadFileResponse(path,0L));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * EGO下载文件至本地其它位置
     */
    public Command downloadEgoFileUsb(FileEntity entity,String path){
    	// Ego variant of downloadFileUsb: the URL goes under "fileName" and "type":"icon" is
    	// added, the same parameter scheme as downloadEgoThumbnail.
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._downloadFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileName", entity.getFileUrl());
        parameters.put("type","icon");
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req,new DownloadFileResponse(path,entity.getSize()));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }


    /**
     * Sends camera._stopDownloadFile with an empty parameters object, so the body carries
     * "parameters":{}.
     */
    public Command stopDownload(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._stopDownloadFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // ExecuteResponseProcessor is given null instead of a response object. The session is
        // drawn from the get range and no timeout is set here.
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command cmd = new Command(req,processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * Same shape as stopDownload, but sends camera._stopDownloadProxyFile.
     */
    public Command stopDownloadProxyFile(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._stopDownloadProxyFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command cmd = new Command(req,processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 下载代理文件
     */
    public Command downloadProxyFile(FileEntity entity , IResponseProcessor processor , String sw_type){
        // The caller supplies the response processor, so parsing of the proxy-file reply is
        // decided outside this class. sw_type is sent as "swType" beside the entity's fileUri.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name","camera._downloadProxyFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("fileUri", entity.getFileUrl());
        parameters.put("swType",sw_type);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        Command cmd = new Command(req,processor);
        // Download-range id with timeout -1, matching the other full-file downloads.
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * Deletes by URL. Each entity's getFileUrl() is collected in list order. An empty list sends
     * "fileUrls":[], and a null element throws a NullPointerException before any Request is built.
     */
    public Command deleteFile(List<FileEntity> files){
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("name", "camera.delete");
    	Map<String, Object> parameters = new HashMap<String, Object>();
    	List<String> fileUrls = new ArrayList<String>();
    	for (FileEntity entity : files) {
    		fileUrls.add(entity.getFileUrl());
		}
    	parameters.put("fileUrls", fileUrls);
    	params.put("parameters", parameters);
    	JSONObject jData = new JSONObject(params);
    	Request req = new Request(API, jData.toString());
    	req.setHeader(PresetHttpHeader.getCommonMsgHeader());
    	req.setMethod("POST");
    	// The reply is decoded into a DeleteResponse through ExecuteResponseProcessor. Timeout
    	// 60000 on a get-range session.
    	ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new DeleteResponse());
    	Command cmd = new Command(req, processor);
    	Session session = new Session(getCurGetSessionId(), 5, 1);
    	session.setTimeout(60000l);
    	cmd.setSession(session);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
    	return cmd;
    }
    
    /**
     * Deletes by numeric id via camera._delete2; the id list is sent as-is under "ids".
     */
    public Command deleteFileVersion2(List<Integer> fileIds){
        Map<String, Object> params = new HashMap<>();
        params.put("name", "camera._delete2");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("ids",fileIds);
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("POST");
        // The anonymous TypeToken subclass lets Gson capture the full generic type
        // BaseResponse<Object> at runtime, which a plain class literal would lose.
        BaseResponseProcessor processor = new BaseResponseProcessor(new TypeToken<BaseResponse<Object>>(){}.getType());
        Command cmd = new Command(req, processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        // Timeout of 18000000, far longer than any other non-negative timeout in this class.
        session.setTimeout(18000000L);
        cmd.setSession(session);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        return cmd;
    }

    /**
     * Sends the same camera._delete2 body, processor, session timeout and receiver as
     * deleteFileVersion2.
     */
    public Command deleteFileVersionWithFileCount(List<Integer> fileIds , long files_count){
        Map<String, Object> params = new HashMap<>();
        params.put("name", "camera._delete2");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("ids",fileIds);
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("POST");
        BaseResponseProcessor processor = new BaseResponseProcessor(new TypeToken<BaseResponse<Object>>(){}.getType());
        Command cmd = new Command(req, processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(18000000L);
        cmd.setSession(session);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        return cmd;
    }

    /**
     * diskType is sent under the key "deviceType"; it is POSTed to camera._formatStorage with
     * timeout 60000.
     */
    public Command formatStorage(String diskType){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._formatStorage");

        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("deviceType",diskType);

        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(null);
        Command cmd = new Command(req,processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(60000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * No parameters are sent. The reply is decoded into a LastFileResponse, and the timeout of
     * 10000 is the shortest positive one in this class.
     */
    public Command getLastFile(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getLastFile");
        Map<String, Object> parameters = new HashMap<String, Object>();
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("POST");
        ExecuteResponseProcessor processor = new ExecuteResponseProcessor(new LastFileResponse());
        Command cmd = new Command(req, processor);
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(10000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * Sends the id list under "ids". BaseResponseProcessor is typed with
     * BaseResponse<GroupSizeResponse> via a TypeToken so Gson can build the nested generic result.
     */
    public Command getGroupSize(List<Integer> fileIds){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getGroupSize");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("ids",fileIds);
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("GET");
        BaseResponseProcessor processor = new BaseResponseProcessor<BaseResponse<GroupSizeResponse>>(new TypeToken<BaseResponse<GroupSizeResponse>>(){}.getType());
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(50000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * kind is sent under the key "index" beside the numeric id. The reply is decoded as
     * BaseResponse<FileUrlResponse>.
     */
    public Command getFileUrl(int id,int kind){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getFileUrl");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("id",id);
        parameters.put("index",kind);
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("GET");
        BaseResponseProcessor processor = new BaseResponseProcessor<BaseResponse<FileUrlResponse>>(new TypeToken<BaseResponse<FileUrlResponse>>(){}.getType());
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(60000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * Builds a request identical to getFileUrl: same command name, parameters, processor type and
     * 60000 timeout.
     */
    public Command getOnlineFileUrl(int id,int kind){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", "camera._getFileUrl");
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("id",id);
        parameters.put("index",kind);
        params.put("parameters",parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        req.setMethod("GET");
        BaseResponseProcessor processor = new BaseResponseProcessor<BaseResponse<FileUrlResponse>>(new TypeToken<BaseResponse<FileUrlResponse>>(){}.getType());
        Command cmd = new Command(req, processor);
        cmd.setHttpResponseReceiver(new SimpleMsgResponseReceiver(cmd));
        Session session = new Session(getCurGetSessionId(), 5, 1);
        session.setTimeout(60000l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 获得下载文件的命令
     * @param cmdName       执行的命令名
     * @param parameters    命令参数
     * @param callback      下载文件回调
     */
    public Command getDownloadCommand(String cmdName, Map<String , Object> parameters, IDownloadCallback callback) {
        // Generic download builder. The caller chooses both the command name and the parameters
        // map, which is embedded as the nested "parameters" object.
        final Map<String, Object> params = new HashMap<>();
        params.put("name",cmdName);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // Progress and results go to the caller's IDownloadCallback through DownloadResponse. The
        // session uses a download-range id with timeout -1.
        Command cmd = new Command(req, new DownloadResponse(callback));
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }

    /**
     * 获得关闭下载文件的cmd
     * @param cmdName   执行的命令名
     */
    public Command getCancelDownloadCommand(String cmdName) {
        // Delegates with null parameters, which the overload below turns into an empty map.
        return getCancelDownloadCommand(cmdName, null);
    }

    /**
     * 获得关闭下载文件的cmd
     * @param cmdName       执行的命令名
     * @param parameters    命令参数
     */
    public Command getCancelDownloadCommand(String cmdName, Map<String , Object> parameters) {
        // Replacing null with an empty map makes the body carry "parameters":{} instead of leaving
        // the key out.
        if (parameters == null) parameters = new HashMap<>();
        final Map<String, Object> params = new HashMap<>();
        params.put("name",cmdName);
        params.put("parameters", parameters);
        JSONObject jData = new JSONObject(params);
        Request req = new Request(API, jData.toString());
        req.setMethod("GET");
        req.setHeader(PresetHttpHeader.getCommonMsgHeader());
        // The no-argument ExecuteResponseProcessor is used. Unlike stopDownload, this cancel
        // command takes a download-range id and sets timeout -1.
        Command cmd = new Command(req, new ExecuteResponseProcessor());
        Session session = new Session(getCurSessionId(), 5, 1);
        session.setTimeout(-1l);
        cmd.setSession(session);
        return cmd;
    }
}
