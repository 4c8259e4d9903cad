/*
 * Sends a user's profile as a multipart POST on a background thread and hands the parsed reply to
 * a callback on the UI thread. doInBackground builds the form from the UserInfoBean and file paths
 * given to the constructor and attaches the downscaled icon and image. It returns the raw response
 * text, or null on any failure. onPostExecute parses that text into a ResponseEntity: code 200
 * with data calls the callback, and any other code shows the server message in a toast.
 * setCallback must be called before the task finishes whenever a successful reply is possible,
 * because handleResponse uses the callback directly.
 */
package com.telnetor.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.ShippingBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.util.BitmapUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ScreenUtil;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

public class FillUserInfoTask extends AsyncTask {

    /**
     * Called only on the UI thread, and only for a code-200 reply with non-null data.
     */
    private UserInfoCallback callback;

    private UserInfoBean userInfo;
    private CBKApplication app;
    private ScreenUtil deviceInfo;
    /**
     * Both paths are optional: each file is uploaded only when its path is non-empty and the file
     * exists on disk.
     */
    private String imagePath;
    private String iconPath;

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    public FillUserInfoTask(UserInfoBean userInfo, String iconPath, String imagePath) {
        this.app = CBKApplication.getInstance();
        this.userInfo = userInfo;
        this.iconPath = iconPath;
        this.imagePath = imagePath;

        this.deviceInfo = ScreenUtil.getInstance();
    }

    /**
     * Runs on the worker thread and ignores params, reading everything from fields. It returns the
     * body with its lines joined together, or null when any step throws. A new client is created
     * per call and shut down in finally.
     */
    protected String postUserInfo(String... params) {
        HttpClient httpClient = new DefaultHttpClient();
        try {


            // The path is appended to the base URL as-is, with no separator added between them.
            HttpPost httpPost = new HttpPost(String.format("%s%s",ApiEndpoints.baseUrl, ApiEndpoints.fillUserInfoPath));
            Logger.info("=======BizCons===" + ApiEndpoints.fillUserInfoPath);
            httpPost.setHeader("x-app-uuid", deviceInfo.getAppUuid());
            httpPost.setHeader("x-app-version", deviceInfo.getAppVersion());
            httpPost.setHeader("x-app-platform", "android");
            httpPost.setHeader("x-app-useragent", deviceInfo.getUserAgent());
            httpPost.setHeader("User-Agent", deviceInfo.getUserAgent());

            // The token header is added only for a non-empty token, so anonymous requests go out
            // without it.
            String token = app.getAccountService().getToken();
            if (!TextUtils.isEmpty(token)) {
                httpPost.setHeader("x-app-token", token);
            }

            Logger.info("===userInfo.cityId====" + userInfo.cityId);
            Logger.info("===userInfo.city====" + userInfo.city);
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // Each text part also declares UTF-8, so non-ASCII nicknames, city names and intros
            // are encoded consistently with the builder charset.
            builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            builder.setCharset(Charset.forName("UTF-8"));

            if (!TextUtils.isEmpty(userInfo.nickname)) {
                Logger.info("===userInfo.nickname==" + userInfo.nickname);
                builder.addTextBody("nickname", userInfo.nickname, ContentType.TEXT_PLAIN.withCharset("UTF-8"));

            }
            if (!TextUtils.isEmpty(userInfo.mobile))
                builder.addTextBody("mobile", userInfo.mobile, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            // Unlike the other profile fields, sex is sent unconditionally, turned into text by
            // string concatenation.
            builder.addTextBody("sex", userInfo.sex + "", ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            if (!TextUtils.isEmpty(userInfo.cityId))
                builder.addTextBody("cityId", userInfo.cityId, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            if (!TextUtils.isEmpty(userInfo.city))
                builder.addTextBody("cityName", userInfo.city, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
            if (!TextUtils.isEmpty(userInfo.introduction))
                builder.addTextBody("intro", userInfo.introduction, ContentType.TEXT_PLAIN.withCharset("UTF-8"));

            // Children become indexed fields. For example, two children produce childForms[0].sex,
            // childForms[0].bornDate, childForms[1].sex and childForms[1].bornDate.
            if (userInfo.childForms != null && userInfo.childForms.size() > 0) {
                for (int i = 0; i < userInfo.childForms.size(); i++) {
                    String prefix = "childForms[" + i + "].";

                    builder.addTextBody(prefix + "sex", userInfo.childForms.get(i).sex, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
                    builder.addTextBody(prefix + "bornDate", userInfo.childForms.get(i).bornDate, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
                }
            }

            // Only the first shipping address is sent; later entries in the list are not included
            // in the form.
            if (userInfo.shippingAddresses != null && userInfo.shippingAddresses.size() > 0) {
                ShippingBean shipping = userInfo.shippingAddresses.get(0);
                Logger.info("===shipping====" + shipping);
                addShippingText(builder, "shippingAddresses[0]." + "fullName", shipping.fullName);
                addShippingText(builder, "shippingAddresses[0]." + "phone", shipping.phone);
                addShippingText(builder, "shippingAddresses[0]." + "provinceId", shipping.cityId);
                addShippingText(builder, "shippingAddresses[0]." + "provinceName", shipping.cityName);
                addShippingText(builder, "shippingAddresses[0]." + "cityId", shipping.cityId);
                addShippingText(builder, "shippingAddresses[0]." + "cityName", shipping.cityName);
                addShippingText(builder, "shippingAddresses[0]." + "districtId", shipping.districtId);
                addShippingText(builder, "shippingAddresses[0]." + "districtName", shipping.districtName);
                addShippingText(builder, "shippingAddresses[0]." + "regionId", shipping.regionId);
                addShippingText(builder, "shippingAddresses[0]." + "regionName", shipping.regionName);
                addShippingText(builder, "shippingAddresses[0]." + "address", shipping.address);
                addShippingText(builder, "shippingAddresses[0]." + "zip", shipping.zip);

            }

            // The icon is decoded with BitmapUtils options for a 1280 by 1280 bound and passed
            // through scaleBitmap with the same bound. It is re-encoded as JPEG at quality 90 and
            // sent as part "icon", with the local path as its filename.
            if (!TextUtils.isEmpty(iconPath) && new File(iconPath).exists()) {
                Bitmap image = BitmapFactory.decodeFile(iconPath, BitmapUtils.getDecodeOptions(iconPath, 1280, 1280));
                image = BitmapUtils.scaleBitmap(image, 1280, 1280);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                builder.addBinaryBody("icon", bos.toByteArray(), ContentType.create("image/jpeg"), iconPath);

            }

            // Same pipeline as the icon, but the result is sent as part "image".
            if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                Bitmap image = BitmapFactory.decodeFile(imagePath, BitmapUtils.getDecodeOptions(imagePath, 1280, 1280));
                image = BitmapUtils.scaleBitmap(image, 1280, 1280);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                builder.addBinaryBody("image", bos.toByteArray(), ContentType.create("image/jpeg"), imagePath);
            }

            httpPost.setEntity(builder.build());

            // This is a blocking call, which is acceptable here only because doInBackground runs
            // off the UI thread.
            HttpResponse response = httpClient.execute(httpPost);

            //获取服务端返回数据
            String s = "";
            // The body is read as UTF-8. readLine drops line terminators, so a multi-line JSON
            // reply is concatenated into a single line before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
            StringBuilder stringBuilder = new StringBuilder();
            while ((s = reader.readLine()) != null) {
                stringBuilder = stringBuilder.append(s);
            }
            Logger.info("======s===" + stringBuilder.toString());
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closes the per-call client's connections so each task leaves no open sockets behind.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Skips only null values. An empty string is still sent as an empty field, unlike the
     * TextUtils.isEmpty checks used for the top-level fields.
     */
    private static void addShippingText(MultipartEntityBuilder builder, String name, String value) {
        if (value != null) {
            builder.addTextBody(name, value, ContentType.TEXT_PLAIN.withCharset("UTF-8"));
        }
    }

    /**
     * A null or empty result, or JSON that fails to parse, returns silently with neither callback
     * nor toast.
     */
    protected void handleResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            ResponseEntity respEntity;
            try {
                respEntity = app.getGson().fromJson(result,
                        new TypeToken<ResponseEntity<UserInfoBean>>() {
                        }.getType());
            } catch (JsonParseException e) {
                e.printStackTrace();
                return;
            }
            Logger.info("======result===" + result);
            // A 200 reply with null data ends here with no visible effect.
            if (respEntity.code == 200) {
                if (respEntity.data != null) {
                    Logger.info("===respEntity.data===" + respEntity.data);
                    callback.onUserInfoLoaded((UserInfoBean) respEntity.data);
                }
            } else {
                // The toast uses the application context, so it can show even after the starting
                // screen is gone.
                Toast.makeText(app, respEntity.message, Toast.LENGTH_SHORT).show();
            }

        }
    }

    protected void handleProgress(Integer... values) {
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Every argument passed to execute must be a String or null, otherwise the copy into
        // String[] throws ArrayStoreException; postUserInfo then ignores the copy.
        return postUserInfo(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        handleProgress((Integer[]) values);
    }

    @Override
    protected void onCancelled() {

    }

    public interface UserInfoCallback {
        void onUserInfoLoaded(UserInfoBean userInfo);
    }
}
