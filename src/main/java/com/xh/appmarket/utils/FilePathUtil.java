/*
 * Builds path strings under the external storage root, most of them nested in a per-user base
 * folder of the form storage/XUEHAI/schoolId/filebases/package/userId. getXueHaiFileBasePath reads
 * the school and user ids from UserInfoBean.INSTANCE on every call, so paths follow whichever user
 * is current at call time, and a null id would appear in the path as the text "null". Most methods
 * only join strings and touch no files. getHomeWorkShotPath and getQuestionAnswerFilePath also
 * call FileUtil.initHideDirectory, getOperationLogPath, getFilePathWithTime(int, String) and
 * getQuestionAnswerFilePath create folders, and renameFile moves a file.
 */
package com.xh.appmarket.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.xh.appmarket.UserInfoBean;
import com.xh.common.util.FileUtil;
import com.xh.xhcore.common.util.XHAppUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Title: FilePathUtil
 * @Description: 管理项目下的目录
 */
public class FilePathUtil {

    /**
     * Top folder under external storage, used both by the per-user base path and by the shared
     * share, crash and camera paths.
     */
    private static final String XUEHAI = "xuehai";
    private static final String CHOICE = "ztktv4_stu_choice";
    private static final String AUDIO = "ztktv4_audio";
    private static final String CAMERA = "camera";
    private static final String BASE = "Image";
    private static final String QUESTION_ANSWER = "ztktv4_question_answer";
    private static final String CACHE = "cache";
    private static final String NOTE = "note";
    private static final String WENDA_STROKES = "wenda_strokes";
    private static final String TEACHER_ANSWER = "teacher_answer";
    private static final String TEACHER_IMAGE = "teacher_image";
    private static final String MATERIAL_IMAGE = "material_image";
    private static final String CACHE_FILE = "smartclass_cache";
    private static final String HOMEWORK_SHOT = "homework_shot";
    private static final String NIM = "nim";

    public static final String STROKES = "ztktv4_strokes";

    public static final String DRAFT_HANDWRITING_LOCAL = "draft_handwriting_local";
    public static final String IMG_HANDWRITING_LOCAL = "img_handwriting_local";
    public static final String PAPER_STROKES_LOCAL = "paper_strokes_local";
    public static final String REMARK_STROKES_LOCAL = "remark_strokes_local";

    private static final String OPERATION_LOG = "oper_log";

    public static final String DOWNLOADRES = "ztktv4_resource";

    private static final String CRASH_DIR = "smartclasscrash";
    private static final String RECORD = "ztktv4_record";

    private static final String SHARE_DIR = "share";

    private static final String PATH_XUEHAI = "xuehai";
    /**
     * app专属目录
     */
    private static final String PATH_DATABASE = "databases";
    /**
     * Segment placed between the school id and the package name in the per-user base path.
     */
    private static final String FILE_BASE = "filebases";

    private final static String IMAGE_SMALL_CLASS = "image_small_class";

    private static final String ZIP = "zip";
    private static final String IMAGE_LOCAL_CACHE = "image_local_cache";
    private static final String QUICK_WRITE_NOTE = "quick_write_note";
    private static final String QUICK_WRITE_TEMP_NOTE = "quick_write_temp_note";

    /**
     * Gives only storage/xuehai, with no school, user or package segments.
     */
    public static String getXueHaiPath() {
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + XUEHAI;
    }


    public static String getXueHaiFileBasePath() {
        // Joins storage root, XUEHAI, school id, FILE_BASE, package name and user id; with school
        // 12 and user 34 it ends in /xuehai/12/filebases/package/34 with no trailing separator, so
        // each caller adds one before its child segment.
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + XUEHAI
                + File.separator + getSchoolIdByPackAge() + File.separator + FILE_BASE + File.separator + XHAppUtil.getPackageName() +File.separator + getUserIdByPackAge();
        return path;
    }

    /**
     * 获取存放同步到图库图片的basePath
     *
     * @return /xuehai/schoolId/filebases/$packagename/userId/image
     */
    public static String getXueHaiImageBasePath() {
        // Repeats the base-path joining instead of calling getXueHaiFileBasePath, so a change to
        // the base layout has to be made here too.
        String path = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + XUEHAI
                + File.separator + getSchoolIdByPackAge() + File.separator + FILE_BASE + File.separator + XHAppUtil.getPackageName() + File.separator + getUserIdByPackAge()+ File.separator + "image";
        return path;
    }

    /**
     * /xuehai/share
     *
     * @return 返回云笔记分享图片保存位置
     */
    public static String getXueHaiSharePath() {
        // Shared by all users rather than nested under school and user, and ends without a
        // separator.
        return Environment.getExternalStorageDirectory().getAbsoluteFile().getPath() + File.separator +
                XUEHAI + File.separator + SHARE_DIR;
    }

    public static String getRecordPath() {
        return getXueHaiFileBasePath() + File.separator + RECORD;
    }

    public static String getImageLocalCache() {
        return getXueHaiFileBasePath() + File.separator + IMAGE_LOCAL_CACHE;
    }

    /**
     * 我的笔记文件夹
     */
    public static String getQuickWriteNotePath() {
        return getXueHaiFileBasePath() + File.separator + QUICK_WRITE_NOTE;
    }

    /**
     * 随课笔记缓存路径
     */
    public static String getQuickWriteTempNotePath() {
        return getXueHaiFileBasePath() + File.separator + QUICK_WRITE_TEMP_NOTE;
    }

    public static String getNimPath() {
        return getXueHaiFileBasePath() + File.separator + NIM;
    }

    /**
     * 音频存储的路径
     */
    public static String getAudioPath() {
        // Ends with a separator, unlike most siblings, so a file name can be appended directly.
        return getXueHaiFileBasePath() + File.separator + AUDIO + File.separator;
    }

    /**
     * 获取下载下来的题目的音频解析路径
     *
     * @return ztktv4_question_answer/recordId/sourceName/
     */
    public static String getDownloadQuestionAnswerPath(String recordId, String sourceName) {
        // recordId r1 and sourceName a.mp3 give base/ztktv4_question_answer/r1/a.mp3/, a folder
        // path ending in a separator.
        return getXueHaiFileBasePath() + File.separator + QUESTION_ANSWER + File.separator + recordId + File.separator + sourceName + File.separator;
    }

    /**
     * 手写答案
     */
    public static String getWriteQuestionAnswerPath(String recordId, String recordGroupId, int queIndex) {
        // Nests recordGroupId and then queIndex under the record, so recordId r1, group g1 and
        // index 2 give .../r1/g1/2/.
        return getXueHaiFileBasePath() + File.separator + QUESTION_ANSWER + File.separator + recordId + File.separator + recordGroupId + File.separator + queIndex + File.separator;
    }

    /**
     * 获取录音存储的路径
     */
    public static String getAudioAnswerRoot() {
        return getXueHaiFileBasePath() + File.separator + "audio_answer";
    }

    /**
     * 获取录音存储的路径
     */
    public static String getAudioAnswerPath(String recordId, int partIndex, int quesIndex) {
        // Part and question index are joined by an underscore with no extension: recordId r1, part
        // 1, question 3 give audio_answer/r1/1_3.
        return getAudioAnswerRoot() + File.separator + recordId + File.separator + partIndex + "_" + quesIndex;
    }

    public static String getNotePath() {
        // Two levels deep, CACHE then NOTE, under the base folder.
        return getXueHaiFileBasePath() + File.separator + CACHE + File.separator + NOTE;
    }

    public static String getHomeWorkShotPath() {
        // initHideDirectory is called on every lookup; getFilePathWithTime(int, String) goes
        // through this method and so gets the same call.
        String path = getXueHaiFileBasePath() + File.separator + HOMEWORK_SHOT;
        FileUtil.initHideDirectory(path);
        return path;
    }

    public static String getCachePath() {
        return getXueHaiFileBasePath() + File.separator + CACHE_FILE;
    }

    public static String getOperationLogPath() {
        // mkdirs creates the folder and any missing parents on each call before the path is
        // returned.
        String filePath = getXueHaiFileBasePath() + File.separator + OPERATION_LOG;
        File file = new File(filePath);
        if(!file.exists()){
            file.mkdirs();
        }
        // Logs the resolved path at debug level on every call.
        XHLog.d("xhhyj","getOperationLogPath:"+filePath);
        return filePath;
    }

    public static String getFilePathWithTime(String imgType) {
        // Timestamp is to the second, so two calls in the same second with the same imgType give
        // the same path; imgType is appended as given and must carry its own dot, so .jpg yields
        // fourteen digits then .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return getXueHaiFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + dateFormat.format(new Date()) + imgType;
    }

    public static String getFilePathWithFileName(String fileName, String imgType) {
        return getXueHaiFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + fileName + imgType;
    }

    public static String getFilePathWithFileName(String imgType) {
        // Keeps only the text after the last slash; with no slash lastIndexOf gives -1 and the
        // whole string is kept, so a/b/c.png and c.png both end as HOMEWORK_SHOT/c.png.
        int index = imgType.lastIndexOf("/");
        String newFileName = imgType.substring(index + 1, imgType.length());
        return getXueHaiFileBasePath() + File.separator + HOMEWORK_SHOT + File.separator + newFileName;
    }

    /**
     * 崩溃日志路径
     * /xuehai/smartclasscrash/
     */
    public static String getCrashPath() {
        // Shared crash folder under XUEHAI, not per user, ending in a separator.
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + XUEHAI + File.separator + CRASH_DIR + File.separator;
    }

    public static String getFilePathWithTime(int index, String imgType) {
        // Millisecond timestamp is followed directly by index with no separator, so a timestamp
        // ending in 123 and index 4 give a name ending in 1234 plus imgType.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        // mkdir creates only the last folder level, not missing parents as mkdirs in
        // getOperationLogPath does.
        File file = new File(getHomeWorkShotPath());
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Concatenating the File object uses its toString, which is its path, so this yields the
        // folder path.
        return file + File.separator + dateFormat.format(new Date()) + index + imgType;
    }

    private static final String CROP = "crop";

    public static String getTempWepPath() {
        // Trailing separator marks this as a folder path.
        return getXueHaiFileBasePath() + File.separator + "temp_webp" + File.separator;
    }

    public static String getBlankTempFilePath(String fileName) {
        // fileName names a folder here, and the file inside it is always 1.txt.
        return getXueHaiFileBasePath() + File.separator + "temp_blank" + File.separator + fileName + File.separator + "1.txt";
    }

    /**
     * 获取相机路径
     *
     * @return 外部存储根目录/xuehai/Image/camera/
     */
    public static String getFullCameraPath() {
        // getCameraPath begins with a separator, so it is appended straight to the storage root.
        return Environment.getExternalStorageDirectory().getAbsoluteFile() + getCameraPath();
    }

    /**
     * /xuehai/Image/camera/
     */
    private static String getCameraPath() {
        return File.separator + XUEHAI + File.separator + BASE + File.separator + CAMERA +File.separator;

    }

    /**
     * 获取小班课上传图片的路径
     *
     * @return /xuehai/schoolId/filebases/$packagename/userId/image_small_class
     */
    public static String getImageSmallClassPath() {
        return getXueHaiFileBasePath() + File.separator + IMAGE_SMALL_CLASS;
    }

    /**
     * 获取保存笔迹的根目录
     */
    public static String getTeacherKeyboardAnswerFileRoot(String recordId) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + TEACHER_ANSWER + File.separator + "keyboard_answer.txt";
    }

    /**
     * 获取保存笔迹的根目录
     */
    public static String getTeacherHandwritingAnswerFileRoot(String recordId) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + TEACHER_ANSWER + File.separator + "handwriting_answer.txt";
    }

    /**
     * 获取保存笔迹的根目录
     */
    public static String getStuChoiceAnswerFilePath(String recordId) {
        return getXueHaiFileBasePath() + File.separator + CHOICE + File.separator + recordId + File.separator + "stu_choice_answer.txt";
    }

    /**
     * 保存老师发布图片的位置
     */
    public static String getTeacherLocalImageStrokePath(String recordId, String fileName, int index) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + TEACHER_IMAGE + File.separator + fileName + index + ".txt";
    }

    /**
     * 获取问答题笔记目录
     * /xuehai/schoolId/filebases/$packagename/userId/ztktv4_strokes/wenda_strokes/传过来的路径
     */
    public static String getWendaStrokesFolderPath(String custName) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + WENDA_STROKES + File.separator + custName;
    }

    /**
     * 获取问答题笔记路径
     * /xuehai/schoolId/filebases/$packagename/userId/ztktv4_strokes/wenda_strokes/传过来的路径/fileName.txt
     */
    public static String getWendaStrokesFilePath(String custName, String fileName) {
        // .txt is added here, so callers pass fileName without an extension.
        return getWendaStrokesFolderPath(custName) + File.separator + fileName + ".txt";
    }

    /**
     * 保存教师端板书的图片位置
     */
    public static String getTeacherMaterialImageFile(boolean isScratchPaper, String recordId, int index) {
        // Index 2 with isScratchPaper true gives
        // .../recordId/material_image/2_material_scratch_paper_strokes.txt.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + MATERIAL_IMAGE + File.separator + index + "_" +
                (isScratchPaper ? "material_scratch_paper_strokes.txt" : "material_remark_strokes.txt");
    }

    /**
     * 保存班级记录的路径
     */
    public static String getClassRecordStrokeFile(String recordId, String filePath) {
        // Builds the same string as getStrokeFile and getCorrectStrokeFile; filePath may itself
        // hold subfolders.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + filePath;
    }

    /**
     * 保存课堂锁屏
     */
    public static String getStrokeFile(String recordId, String filePath) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + filePath;
    }
    /**
     * 保存声音
     */
    public static String getAudioFile(String recordId, String filePath) {
        return getXueHaiFileBasePath() + File.separator + AUDIO + File.separator + recordId + File.separator + filePath;
    }

    /**
     * 保存逐题的路径
     */
    public static String getCorrectStrokeFile(String recordId, String filePath) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + filePath;
    }

    /**
     * 获取题目挂载的笔记路径
     *
     * @param questionIndex 所在电子卷子的第几个题目
     */
    public static String getAnswerLocalStrokesFile(String recordId, int questionIndex, int changeToIndivi, long time) {
        // The file name carries changeToIndivi and time, so 1 and 1700 give
        // local_answer_strokes_1_1700.txt in the question's folder.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + questionIndex + File.separator + "local_answer_strokes_" + changeToIndivi + "_" + time + ".txt";
    }

    /**
     * 获取题目挂载的笔记路径
     *
     * @param questionIndex 所在电子卷子的第几个题目
     */
    public static String getAnswerDownloadStrokesFile(String recordId, int questionIndex, int changeToIndivi, long time) {
        // Same layout as getAnswerLocalStrokesFile with the online_ prefix in place of local_, so
        // both files for a question sit in one folder.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + questionIndex + File.separator + "online_answer_strokes_" + changeToIndivi + "_" + time + ".txt";
    }

    /**
     * 获取刚进去电子卷子的临时笔记路径
     */
    public static String getTempAnswerFileRoot(String recordId, boolean isHandWriting, int index) {
        // Handwriting with index 0 gives temp_handwriting_answer_0.txt directly under the record
        // folder.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + (isHandWriting ? "temp_handwriting_answer_" : "temp_keyboard_answer_") + index + ".txt";
    }

    /**
     * 将文件移动到小班课图片目录下，文件名取自 newFileName
     *
     * @param newFileName 改变后的名字
     * @return 返回改变后的文件路径
     */
    public static String renameFile(String newFileName, String oldFilePath) {
        // With either argument empty nothing moves and the old path is returned unchanged.
        if (TextUtils.isEmpty(newFileName) || TextUtils.isEmpty(oldFilePath)) {
            return oldFilePath;
        }

        // Name and extension both come from newFileName while oldFilePath gives only the source
        // location, so newFileName a.png moves the file to image_small_class/a.png.
        String oldFileName = FileUtil.getFileName(newFileName);
        String extensionName = FileUtil.getFileExtension(newFileName);
        String newFilePath = getImageSmallClassPath() + File.separator + oldFileName + "." + extensionName;
        FileUtil.moveFile(oldFilePath, newFilePath);
        return newFilePath;
    }

    public static String getUserIdByPackAge() {
        // Read on every path build, so changing the user in UserInfoBean sends all later paths to
        // the new user's folder.
        return UserInfoBean.INSTANCE.getMUserId();
    }

    public static String getSchoolIdByPackAge(){
        return UserInfoBean.INSTANCE.getMSchoolId();
    }

    /** 麦克录音*/
    public static String getMicroRecordPath() {
        return getXueHaiFileBasePath() + File.separator + MICRO_RECORD;
    }

    /** 存放麦克录音*/
    public static String getMicroRecordPath(String myRecordLocalPath) {
        return getXueHaiFileBasePath() + File.separator + MICRO_RECORD + File.separator + myRecordLocalPath;
    }

    private static final String MICRO_RECORD = "micro_record";

    public static String getCloudBeanStrokesPath(String strName) {
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + CLOUD_BEAN_HANDWRITING + File.separator + strName;
    }

    private static final String CLOUD_BEAN_HANDWRITING = "cloud_bean_handwriting";

    public static String getCloudBeanDownloadPath(String path) {
        // No separator is added between CLOUD_SAMPLE_VIDEO and path, so path must begin with one:
        // /a.mp4 gives .../sample_video/a.mp4, while a.mp4 gives .../sample_videoa.mp4.
        return getXueHaiFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path;
    }

    public static String getCloudBeanDownloadTempPath(String path) {
        // Appends temp to the same location, so /a.mp4 gives sample_video/a.mp4temp, a sibling
        // file beside the final one.
        return getXueHaiFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path + "temp";
    }

    public static String getVoicePath(String path) {
        // Produces exactly the same string as getCloudBeanDownloadPath for the same argument.
        return getXueHaiFileBasePath() + File.separator + CLOUD_SAMPLE_VIDEO + path;
    }

    private static final String CLOUD_SAMPLE_VIDEO = "sample_video";

    /**
     * 题目答案文件路径
     */
    public static String getQuestionAnswerFilePath(String recordId, int quesIndex, String fileNameSuffix) {
        // Only the QUESTION_ANSWER folder is prepared here; the recordId subfolder in the returned
        // path is not created.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        String fileDir = getXueHaiFileBasePath() + File.separator + QUESTION_ANSWER;
        FileUtil.initHideDirectory(fileDir);
        File file = new File(fileDir);
        if (!file.isDirectory()) {
            try {
                file.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // recordId r1, quesIndex 3 and suffix .txt give QUESTION_ANSWER/r1/ followed by a
        // seventeen-digit timestamp, then 3.txt.
        return file + File.separator + recordId + File.separator + dateFormat.format(new Date()) + quesIndex + fileNameSuffix;
    }

    /**
     * 学生快速选择的笔迹路径
     */
    public static String getStuQuickChoiceStrokePath(String recordId, int questionIndex) {
        // quick_choice.txt is joined to questionIndex with no separator, so index 5 gives
        // .../r1/5quick_choice.txt directly in the record folder.
        return getXueHaiFileBasePath() + File.separator + STROKES + File.separator + recordId + File.separator + questionIndex + "quick_choice.txt";
    }
}
