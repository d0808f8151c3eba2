/*
 * Uploads a file plus two form fields in one multipart request, off the main thread, and
 * broadcasts the result. execute(url) runs upload on the AsyncTask worker thread. upload checks
 * connectivity, writes the appid and email fields from the stored user info, then the file's
 * bytes, then reads the reply and returns it as a JSON string. onPostExecute then passes that
 * string to postResult on the main thread, which wraps it in a SocketConnectMessage for the
 * default EventBus. Exceptions inside upload become a JSON error object instead of propagating.
 */
package com.zaldarix.internet;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldarix.model.FieldItem;
import com.zaldarix.model.SocketConnectMessage;
import com.zaldarix.model.SocketStatus;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import de.greenrobot.event.EventBus;

/**
 * Uploads one file as a multipart/form-data POST to the URL passed as the first execute argument,
 * then posts the JSON outcome, tagged with uploadTag, as a FILE_UPLOADED event.
 */
public class VoiceUploadAsyncTask extends AsyncTask<String, Integer,String> {

    /**
     * Random per task, so the separator is unlikely to occur inside the field values or file
     * bytes. Every part opener and the closing line are built from it.
     */
    String boundary = UUID.randomUUID().toString();  //边界标识   随机生成
    String twoHyphens = "--";
    /**
     * Each part is "--" + boundary + CRLF, its headers, a blank line, the content and a CRLF; the
     * body ends with "--" + boundary + "--" + CRLF.
     */
    String lineEnd = "\r\n";
    String contentType = "multipart/form-data";  //内容类型
    String charset = "UTF-8";
    private File file;
    private String uploadTag;
    /**
     * Both fields hold the same Context. The strong field is used for the network check and keeps
     * the object reachable, so contextRef.get() cannot return null while this task is alive.
     */
    private WeakReference<Context> contextRef;
    private Context context;
    public VoiceUploadAsyncTask(Context context, File file, String uploadTag) {
        this.contextRef = new WeakReference<>(context);
        this.file = file;
        this.uploadTag = uploadTag;
        this.context = context;
    }

    /**
     * params[0] must be the upload URL; other entries are ignored. Returns the server's JSON body
     * with upload_tag added, or an error object with error -100 when no network is available, or
     * -200 when any exception occurs.
     */
    protected String upload(String... params) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            if(Utils.isNetworkAvailable(context)) {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10 * 1000); //超时时间
                conn.setDoInput(true); //允许输入
                conn.setDoOutput(true);  //允许输出
                conn.setUseCaches(false);  //不允许使用缓存
                conn.setRequestMethod("POST");  //请求方式
                conn.setRequestProperty("connection", "keep-alive");
                conn.setRequestProperty("Charsert", "UTF-8");
                // The boundary declared here must match the one written between the parts, or the
                // server cannot split the body.
                conn.setRequestProperty("Content-Type", contentType + ";boundary=" + boundary);
                //文件上传参数,请求参数
                StringBuffer sb = new StringBuffer();
                // A TreeMap writes the fields in key order, so with the keys "appid" and "email"
                // the appid part always comes before the email part.
                Map<String, String> ps = new TreeMap<>();
                ps.put(FieldItem.KEY_EMAIL, SDKPreference.getUserInfo(contextRef.get()).getEmail());
                ps.put(FieldItem.KEY_APPID, SDKPreference.getUserInfo(contextRef.get()).getAppId());
                for (Map.Entry<String, String> entry : ps.entrySet()) {
                    sb.append(twoHyphens);
                    sb.append(boundary);
                    sb.append(lineEnd);
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    sb.append("Content-Type: text/plain; charset=" + charset + lineEnd);
                    sb.append("Content-Transfer-Encoding: 8bit" + lineEnd);
                    sb.append(lineEnd);
                    sb.append(entry.getValue());
                    sb.append(lineEnd);
                }
                // Opening the output stream connects, so request properties must all be set above
                // this line.
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.write(sb.toString().getBytes());
                //文件上传
                if (file != null) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(twoHyphens);
                    sb1.append(boundary);
                    sb1.append(lineEnd);
                    // The part's field name is filename, and its filename attribute is the file's
                    // name without its directory.
                    sb1.append("Content-Disposition: form-data; name=\"filename\";  filename=\"" + file.getName() + "\"" + lineEnd);
                    sb1.append("Content-Type: application/octet-stream; charset=" + charset + lineEnd);
                    sb1.append(lineEnd);
                    dos.write(sb1.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    try {
                        byte[] bytes = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks, writing only len bytes so that a short last
                        // read adds no stale bytes.
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // This CRLF ends the file content before the closing boundary line.
                    dos.write(lineEnd.getBytes());
                }
                //请求结束标志
                dos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes());
                dos.flush();
                // This sends the request and waits for the status, bounded by the 10-second read
                // timeout.
                int res = conn.getResponseCode();
                // For 4xx or 5xx statuses getInputStream throws IOException, which lands in the
                // catch and yields error -200.
                InputStream is = conn.getInputStream();

                StringBuilder resultSB = new StringBuilder();
                // Only 200 and 201 bodies are read. For any other status no JSON text reaches the
                // parser below, so the JSONObject constructor throws and the result is again -200.
                if (res == HttpURLConnection.HTTP_OK || res == HttpURLConnection.HTTP_CREATED) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int ch;
                    // Bytes are collected first and decoded as UTF-8 once, so multi-byte
                    // characters stay intact.
                    while ((ch = is.read()) != -1) {
                        bos.write(ch);
                    }
                    resultSB.append(bos.toString("UTF-8"));
                }
                is.close();
                dos.close();
                conn.disconnect();
                JSONObject jsonObject = new JSONObject(resultSB.toString());
                // Adding upload_tag lets a receiver of the event tell which upload this reply
                // answers.
                jsonObject.put(FieldItem.KEY_UPLOAD_TAG, uploadTag);
                result = jsonObject.toString();
            } else {
                // No request is made when the check fails, but the caller still gets an event,
                // carrying error -100.
                JSONObject jsonObject = new JSONObject("{\"error\":-100, \"message\":\"\u7f51\u7edc\u4e0d\u53ef\u7528\"}");
                jsonObject.put(FieldItem.KEY_UPLOAD_TAG, uploadTag);
                result = jsonObject.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from URL parsing, I/O or JSON parsing ends up here. If even this error
            // object cannot be built, result keeps its initial value, and that value is what gets
            // posted.
            try {
                JSONObject jsonObject = new JSONObject("{\"error\":-200, \"message\":\"\u975e\u4ee3\u7801\u5f02\u5e38 \"}");
                jsonObject.put(FieldItem.KEY_UPLOAD_TAG, uploadTag);
                result = jsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Runs on every path, so the connection is released even when an exception skipped the
            // earlier disconnect.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
    @Override
    protected String doInBackground(String... params) {
        // AsyncTask calls this on a background thread with the arguments given to execute.
        return upload(params);
    }
    @Override
    protected void onPostExecute(String all) {
        // AsyncTask calls this on the main thread with the value doInBackground returned.
        postResult(all);
    }
    protected void postResult(String result) {
        super.onPostExecute(result);
        SocketConnectMessage connectMessage = new SocketConnectMessage();
        connectMessage.setWhat(SocketStatus.FILE_UPLOADED);
        connectMessage.setData(result);
        // Subscribers to SocketConnectMessage on the default EventBus receive this with what set
        // to FILE_UPLOADED and the JSON string as data.
        EventBus.getDefault().post(connectMessage);
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
    protected void updateProgress(Integer... values) {
        // This only forwards to AsyncTask's own handler; the progress values are not acted on
        // here.
        super.onProgressUpdate(values);
    }
}
