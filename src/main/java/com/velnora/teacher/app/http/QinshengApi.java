/*
 * Builds and sends the app's server requests through static methods that keep no state between
 * calls. Each method packs its arguments into a new loopj RequestParams under the exact keys the
 * server reads. It then hands those params, a path and the caller's handler to ApiHttpClient,
 * which passes the response to that handler. Most calls post a relative path: getCaptchaCode and
 * editHeadImg post a full URL through ApiHttpClient.getClient(), and getBanner, getNewComment and
 * getProvince use GET. Single-record calls mostly take a JsonResponseCallback<BizResult>, while
 * paged lists mostly take a MyTextHttpResponseHandler. No method here validates its arguments.
 */
package com.velnora.teacher.app.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.velnora.teacher.app.model.BizResult;
import com.velnora.teacher.app.utils.ToastUtils;
import com.wbteam.mayi.http.ApiHttpClient;
import com.wbteam.mayi.http.JsonResponseCallback;
import com.wbteam.mayi.http.MyTextHttpResponseHandler;
import com.wbteam.mayi.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;

public class QinshengApi {

    /**
     * Sends the credentials with a type fixed at 2 that callers cannot change. The handler is a
     * plain loopj TextHttpResponseHandler, so it gets the response as text rather than as a parsed
     * BizResult.
     */
    public static void userLogin(String username, String password, TextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("type", 2);
        ApiHttpClient.post("/user/login", params, callback);
    }

    /**
     * The type argument is forwarded unchanged, so its meaning is set by the callers and the
     * server, not here.
     */
    public static void getCaptchaCode(String phoneNum, int type, TextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", phoneNum);
        params.put("type", type);
        // Posts the full URL directly on the client returned by getClient() rather than a relative
        // path through ApiHttpClient.post.
        ApiHttpClient.getClient().post("http://www.lessons.example/index/getMessages", params, mHandler);

    }

    /**
     * Identifies the account by phone number alone: no uid or old password is part of this
     * request.
     */
    public static void changePassword(String phone, String password, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        ApiHttpClient.post("/user/findPsd", params, mHandler);
    }

    public static void changePhone(String uid, String phone, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("phone", phone);
        ApiHttpClient.post("/user/changePhone", params, mHandler);
    }

    public static void getUserInfo(int type, String uid, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("uid", uid);
        ApiHttpClient.post("/user/getUserInfo", params, callback);
    }

    public static void getMessageNum(String uid, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The uid argument is sent under the key username, not uid, so callers must pass the value
        // the server matches against that key.
        params.put("username", uid);
        ApiHttpClient.post("/personCenter/getMessageNum", params, callback);
    }

    public static void getBanner(JsonResponseCallback<BizResult> callback) {
        // Sends a GET with no request parameters, so the request is the same for every caller.
        ApiHttpClient.get("/user/getBanner", null, callback);
    }

    /**
     * Sends page and pageSize as pageNumber and pageSize. Because the handler is a
     * MyTextHttpResponseHandler, Java picks this overload over the JsonResponseCallback one
     * further down, even though both take the same three ints.
     */
    public static void getTopicsList(int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getList", params, mHandler);
    }

    /**
     * Uses the same keys as getTopicsList above and differs from it only in the path.
     */
    public static void getCommentList(int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getCommentList", params, mHandler);
    }

    public static void searchCourse(String search, int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // The search text is forwarded as given, with no trimming or empty check.
        params.put("search", search);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/user/search", params, mHandler);
    }

    public static void getDataDownload(String topics_id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The topics_id argument goes out under the plain key id.
        params.put("id", topics_id);
        ApiHttpClient.post("/lessonSubject/getDataDownload", params, callback);
    }

    /**
     * getCompleteComment below sends exactly the same keys and differs only in its path.
     */
    public static void getWaitComment(String id, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/waitCommentList", params, mHandler);

    }

    public static void getCompleteComment(String id, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/completeCommentList", params, mHandler);
    }

    /**
     * The type value travels with both ids. addLikeCourse further down has the same shape but
     * sends the course under the key id instead of courseId.
     */
    public static void addCollect(String userId, String courseId, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("courseId", courseId);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/addCollect", params, callback);
    }

    public static void getCommentDetail(String id, String userId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getCommentDetail", params, callback);
    }

    public static void getNewComment(JsonResponseCallback<BizResult> callback) {
        ApiHttpClient.get("/lessonSubject/getNewComment", null, callback);
    }

    /**
     * 关注和取消关注
     * 
     * @param fromUserId
     * @param fromUsername
     * @param toUserId 关注的人
     * @param toUsername
     * @param action
     * @param callback
     */
    public static void addFocus(String fromUserId, String fromUsername, String toUserId, String toUsername, int action,
            JsonResponseCallback<BizResult> callback) {
        // Both sides of the relation are sent by id and by name. The action number is forwarded
        // unchanged, so the choice between following and unfollowing rests on its value at the
        // server.
        RequestParams params = new RequestParams();
        params.put("fromUserId", fromUserId);
        params.put("fromUsername", fromUsername);
        params.put("toUserId", toUserId);
        params.put("toUsername", toUsername);
        params.put("action", action);
        ApiHttpClient.post("/comment/foucs", params, callback);
    }

    public static void getTeacherHomePage(String teacher_id, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        // Keys here are spelled teacherID and userID, with capital ID, unlike the userId key of
        // most other calls, so they must be kept exactly as written.
        params.put("teacherID", teacher_id);
        params.put("userID", userId);
        ApiHttpClient.post("/comment/teacherHomePage", params, mHandler);
    }

    public static void getStudentHomePage(String student_id, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("studentID", student_id);
        params.put("userID", userId);
        ApiHttpClient.post("/comment/studentHomePage", params, mHandler);
    }

    public static void getCourse(String userId, String type, String flag, int page, int pageSize,
            MyTextHttpResponseHandler mHandler) {
        // Unlike most calls, type and flag are passed as Strings. RequestParams also sends an int
        // as its decimal text, so both forms reach the server as plain form fields.
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("type", type);
        params.put("flag", flag);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCourse", params, mHandler);
    }

    /**
     * Sends only the user and paging values, with no type or flag, unlike getCourse above.
     */
    public static void getCommentCourse(String userId, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCommentCourse", params, mHandler);

    }

    public static void getTeacherCourse(int type, String teacherID, int page, int pageSize,
            MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // The teacher goes out under teacherID with capital ID, matching getTeacherHomePage rather
        // than the teacherId key used by finishUploadComment.
        params.put("teacherID", teacherID);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/comment/teacherCourse", params, mHandler);

    }

    public static void getMyCommentCourseList(String userId, int pageNumber, int pageSize,
            MyTextHttpResponseHandler callback) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getMyCommentCourse", params, callback);
    }

    /**
     * Both ids are needed: id picks the record, and userId is sent alongside it.
     */
    public static void getApplyDetail(String id, String userId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getApplyDetail", params, callback);
    }

    public static void getWaitCommentDetail(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The id argument is sent under the key applyId, not id.
        params.put("applyId", id);
        ApiHttpClient.post("/personCenter/waitComment", params, callback);
    }

    public static void getApplyCommentInfo(String id, String userId, int page, int pageSize,
            MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        // This is the paged counterpart of getApplyDetail above: it sends the same id and userId
        // plus pageNumber and pageSize.
        ApiHttpClient.post("/lessonSubject/getApplyComment", params, mHandler);
    }

    /**
     * 
     * @param courseId 课程id
     * @param courseType 课程类型
     * @param username 用户名
     * @param backContent 反馈内容
     * @param backType 反馈类型
     * @param tel 反馈电话
     * @param callback 方法回调
     */
    public static void publishFeedBack(String courseId, int courseType, String username, String backContent,
            String backType, String tel, JsonResponseCallback<BizResult> callback) {
        // courseType goes out as an int while backType is a String. Both become form text, so the
        // server reads them the same way.
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("courseType", courseType);
        params.put("username", username);
        params.put("backContent", backContent);
        params.put("backType", backType);
        params.put("tel", tel);

        ApiHttpClient.post("/lessonSubject/publishFeedBack", params, callback);
    }

    public static void addLikeCourse(String id, String userId, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/addLike", params, callback);
    }

    /**
     * Addresses the reply target by user name. publishCommentComment below sends user ids
     * (fromUserId, toUserId) instead, under otherwise matching keys.
     */
    public static void publishComment(String courseId, String username, String commentContent, String tousername,
            String parentID, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("username", username);
        params.put("commentContent", commentContent);
        params.put("tousername", tousername);
        // The parentID argument is sent under the key parentId, with lower-case d.
        params.put("parentId", parentID);

        // Logs the target name and parent id before posting. The log has no effect on the request.
        Logger.e("===" + tousername + "," + parentID);
        ApiHttpClient.post("/lessonSubject/publishComment", params, callback);
    }

    public static void publishCommentComment(String courseId, String fromUserId, String commentContent, String toUserId,
            String parentID, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("fromUserId", fromUserId);
        params.put("commentContent", commentContent);
        params.put("toUserId", toUserId);
        params.put("parentId", parentID);

        // Logs the target id and parent id only. The request sent afterwards is unaffected.
        Logger.e("===" + toUserId + "," + parentID);
        ApiHttpClient.post("/lessonSubject/publishCommentComment", params, callback);
    }

    /**
     * getMyFriendsList below sends the same keys and differs only in its path.
     */
    public static void getMyFocusList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/myFocus", params, mHandler);
    }

    public static void getMyFriendsList(String id, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/myFriends", params, mHandler);
    }

    public static void getCollectionInfoList(String id, int type, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        // The id argument is sent under the key userId here, not under id as in the two friend and
        // focus lists above.
        params.put("userId", id);
        params.put("type", type);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCollectionInfo", params, mHandler);
    }

    public static void sendUserComplaint(String uid, String content, String contact, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("content", content);
        params.put("contact", contact);
        ApiHttpClient.post("/user/complaint", params, mHandler);
    }

    /**
     * Uploads the image as a multipart file part named img, sent alongside uid.
     */
    public static void editHeadImg(Context context, String id, File imgFile, MyTextHttpResponseHandler callback) {
        try {
            RequestParams params = new RequestParams();
            params.put("uid", id);
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist. Control then skips the post, so the callback is never called, and the only
            // feedback is the toast shown on the given context.
            params.put("img", imgFile);
            // Like getCaptchaCode, posts a full URL directly on the client from getClient().
            ApiHttpClient.getClient().post("http://www.lessons.example/index/editHeadImg", params, callback);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "图片文件不存在！");
        }
    }

    /**
     * Reuses the caller's RequestParams, which must already hold the fields to change. The uid is
     * added to that same object, so the caller's params are changed by this call, and a null
     * params would fail here before any request is sent.
     */
    public static void editUserInfo(String uid,RequestParams params, JsonResponseCallback<BizResult> mHandler) {
        params.put("uid", uid);
        ApiHttpClient.post("/user/editUserInfo",params, mHandler);

    }

    public static void getProvince( JsonResponseCallback<BizResult> callback) {
        // Sends a GET with no parameters, unlike getCity below, which posts a province code.
        ApiHttpClient.get("/user/getProvince",null, callback);

    }

    public static void getCity(String provinceId, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // The provinceId argument is sent under the key provinceCode.
        params.put("provinceCode", provinceId);
        ApiHttpClient.post("/user/getCity", params,callback);

    }

    /**
     * Overloads getTopicsList above with the same three int arguments. Java picks this version
     * only when the callback's static type is JsonResponseCallback<BizResult>.
     */
    public static void getTopicsList(int type, int pageNumber, int pageSize, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("", params, callback);
    }

    public static void getCatalogInfo(String id, String userId, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getCatalogInfo", params, mHandler);
    }

    /**
     * Shares its name with the four-argument getCommentInfo below. This form sends id and userId
     * to the lessonSubject path. The other sends a username to the personCenter path. The argument
     * count alone decides which endpoint is hit.
     */
    public static void getCommentInfo(String id, String userId, int page, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("userId", userId);
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/lessonSubject/getCommentInfo", params, mHandler);
    }

    public static void getTopicsDetail(String topics_id, String userId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        params.put("id", topics_id);
        params.put("userId", userId);
        ApiHttpClient.post("/lessonSubject/getDetail", params, mHandler);
    }

    /**
     * Keys the list by username rather than by an id, as getNoticeInfo below also does.
     */
    public static void getCommentInfo(String username, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getCommentInfo", params, mHandler);
    }

    public static void getNoticeInfo(String username, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        ApiHttpClient.post("/personCenter/getNoticeInfo", params, mHandler);
    }

    /**
     * All eight values are sent as Strings, score included. fileId goes out under the key fileID,
     * with capital ID. The two log calls only print userId and messageId and do not change the
     * request.
     */
    public static void finishUploadComment(String courseTitle, String teacherId, String userId, String orderSn, String fileId,
            String suitlevel, String score, String messageId, JsonResponseCallback<BizResult> mHandler) {
        RequestParams params = new RequestParams();
        Logger.e("TAG", "userId =" + userId);
        params.put("courseTitle", courseTitle);
        params.put("teacherId", teacherId);
        params.put("userId", userId);
        params.put("orderSn", orderSn);
        params.put("fileID", fileId);
        Log.e("TAG", "messageId5 = " + messageId);
        params.put("suitlevel", suitlevel);
        params.put("messageId", messageId);
        params.put("score", score);
        ApiHttpClient.post("/comment/finishUploadComment", params, mHandler);
    }

    public static void getMyCommentVideo(String userId, int pageNumber, int pageSize, MyTextHttpResponseHandler mHandler) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        // type is always sent as the text 1, so callers of this method cannot change it.
        params.put("type", "1");
        ApiHttpClient.post("/personCenter/getMyCommentVideo", params, mHandler);
    }

    public static void checkAppVersion(String currentRelease, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        // Only the caller's current release string is sent.
        params.put("currentRelease", currentRelease);
        ApiHttpClient.post("/release/getTeacherNewRelease", params, callback);
    }

    /**
     * changeRead and deleteNotice below take the same single id under the same key and differ only
     * in their path.
     */
    public static void changeRead(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/personCenter/changeRead", params, callback);
    }

    public static void deleteNotice(String id, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        ApiHttpClient.post("/personCenter/deleteNotice", params, callback);
    }

    /**
     * The type value is forwarded with the id unchanged, so what it selects is set by callers and
     * the server.
     */
    public static void deleteComment(String id, int type, JsonResponseCallback<BizResult> callback) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        ApiHttpClient.post("/lessonSubject/deleteComment", params, callback);
    }

}
