/*
 * Backs up the app's local database file to a remote service off the main thread. doInBackground
 * first calls verifyUser, which reads the stored email and password from PoolDatabase and posts
 * them to a user check. Only on an exact "exists" reply does it stream the database file as a
 * multipart upload. The outcome travels through the resultMessage field rather than the task
 * result, and onPostExecute dismisses the caller's loading indicator and shows that message as a
 * toast.
 */
package com.dorraren.poolguypro.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;

public class BackupUploadTask extends AsyncTask<Void, Integer, String> {
    private Context context;
    /**
     * Written on the background thread and read in onPostExecute. A null value means no toast is
     * shown.
     */
    private String resultMessage;
    private PoolDatabase accountStore;
    private BaseFragment callback;

    public BackupUploadTask(Context context, PoolDatabase accountStore,
                            BaseFragment callback) {
        this.context = context;
        this.accountStore = accountStore;
        this.callback = callback;
    }

    /**
     * Returns true only when the reply, with its lines joined, equals "exists". A failed request
     * sets resultMessage to "Backup Failed". A bad reply or a read failure leaves resultMessage
     * null, so the caller reports a verification failure.
     */
    private boolean verifyUser() {
        accountStore.open();
        // Index 0 is used as the email and index 1 as the password, both here and again in the
        // upload form.
        String[] accountInfo = accountStore.getUserAccount();
        accountStore.close();
        String httpResult;
        String url = "https://backup-service.example/mobile_backup/pool_app.php?action=user_check";
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        HttpResponse response = null;
        try {
            post.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("email", accountInfo[0]),
                    new BasicNameValuePair("password", accountInfo[1])), "UTF-8"));
            response = client.execute(post);
        } catch (IOException e) {
            e.printStackTrace();
            resultMessage = "Backup Failed";
            return false;
        }
        InputStream responseStream = null;
        try {
            responseStream = response.getEntity().getContent();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Lines are joined without separators, so a reply of "exists" followed by a line break
        // still matches.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(responseStream, "iso-8859-1"), 8)) {
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            responseStream.close();
            httpResult = builder.toString();

            if (httpResult.equals("exists")) {
                Log.v("User", "Exists");
                return true;
            } else if (httpResult.equals("not_exists")) {
                Log.v("User", "Not Exists");
                return false;
            } else {
                Log.v("Error", httpResult);
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when reading the reply throws.
        return false;
    }

    @Override
    protected String doInBackground(Void... params) {
        if (verifyUser()) {
            // The cache directory's parent is taken as the app's data folder, and the database
            // file sits under its databases folder.
            File appFolder = new File(context.getCacheDir().getParent());
            accountStore.open();
            String[] accountInfo = accountStore.getUserAccount();
            accountStore.close();
            String file = appFolder.getPath() + "/databases/pool_guy_db";
            String url = "https://backup-service.example/mobile_backup/pool_app.php?action=upload_backup";

            HttpURLConnection connection = null;
            DataOutputStream outputStream = null;

            // Every part opens with two hyphens and the boundary, and the body closes with the
            // boundary between two hyphen pairs. The boundary must match the one declared in the
            // Content-Type header.
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "*****";


            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            // Caps each chunk at 1 MiB so a large database is never read into memory whole.
            int maxBufferSize = 1024 * 1024;

            try (FileInputStream fileInputStream = new FileInputStream(new File(file))) {

                URL urlConnection = new URL(url);
                connection = (HttpURLConnection) urlConnection.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + boundary);

                outputStream = new DataOutputStream(connection.getOutputStream());
                // the account goes in the form, not in the URL
                String[] accountFields = {"email", "password"};
                // Pairs accountFields[i] with accountInfo[i], so both arrays must keep the
                // email-then-password order.
                for (int i = 0; i < accountFields.length; i++) {
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + accountFields[i] + "\"" + lineEnd + lineEnd);
                    // Values are sent as UTF-8 bytes because writeBytes keeps only the low byte of
                    // each char. For the same reason, the header text written with writeBytes must
                    // stay ASCII.
                    outputStream.write(accountInfo[i].getBytes("UTF-8"));
                    outputStream.writeBytes(lineEnd);
                }
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; " +
                        "name=\"uploadedfile\";filename=\"" + file + "\"" + lineEnd);
                outputStream.writeBytes(lineEnd);

                Log.v("File", "Headers are written");

                // create a buffer of maximum size
                bytesAvailable = fileInputStream.available();
                // available() sizes the buffer. A 2.5 MiB file gets a 1 MiB buffer and is sent as
                // chunks of 1 MiB, 1 MiB and 0.5 MiB. After that, available() is 0, the read
                // returns zero bytes and the loop ends.
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                // read file and write it into form...
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                // send multipart form data necessary after file
                // data...
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens
                        + lineEnd);

                // Reading the response code completes the request. Any status other than 200
                // counts as a failed backup.
                int responseCode = connection.getResponseCode();
                resultMessage = (responseCode == 200) ? "Backup Successful" : "Backup Failed";

                Log.v("File", "File is written");
                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                resultMessage = "Backup Failed";
            } finally {
                // Runs on every path, so the connection is released even when the upload throws.
                if (connection != null) connection.disconnect();
            }
        } else if (resultMessage == null) {
            resultMessage = "User Verification Failed";
        }
        // The task result is unused. The message reaches the UI only through resultMessage.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        callback.dismissLoading();
        if (resultMessage != null) {
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback.dismissLoading();
    }
}
