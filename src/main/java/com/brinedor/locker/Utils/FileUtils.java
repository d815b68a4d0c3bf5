/*
 * File, asset and media helpers: playing two bundled clips, copying files byte by byte, decoding
 * bitmaps from assets or paths, and writing images into DCIM/Camera when external storage is
 * mounted, or into an app-private directory otherwise. saveBitmap and backupFile share the same
 * directory choice and the img<millis>.jpg naming, and backupFile hands a successful copy to
 * scanMediaFile so the media store indexes it. Most failures are caught and logged, and callers
 * see them only as a false or null result, or not at all.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.brinedor.locker.LockerApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Plays one of two bundled asset clips. Any other path leaves fd null, so setDataSource throws,
     * the exception is logged and the player is released, with no sound.
     */
    public static void playSound(Context context, String soundpath) {
        // Created before the try so the catch block can release it when loading fails.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try
        {
            AssetFileDescriptor fd = null;
            if ("voice/lock.ogg".equals(soundpath))
            {
                fd = context.getAssets().openFd("voice/lock.ogg");
            }
            else if ("voice/unlock.ogg".equals(soundpath))
            {
                fd = context.getAssets().openFd("voice/unlock.ogg");
            }
            // The asset descriptor covers a slice of the packaged file, so the offset and length
            // are required; the raw descriptor alone would read from the start of the package.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {

                @Override
                public void onCompletion(MediaPlayer player)
                {
                    // Resetting and then releasing on completion frees the native player. The
                    // anonymous class captures mediaPlayer, which must stay effectively final.
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            Log.e("FileUtils","FileUtilserror: "+e.getMessage(),e);
            // Released here because the completion listener that normally frees the player was
            // never attached.
            mediaPlayer.release();
        }
    }

    /**
     * Returns false only when an exception is thrown; a missing src copies nothing, creates no
     * dst, and still returns true.
     */
    public static boolean copyFile(File src, String dst)
    {
        InputStream in = null;
        FileOutputStream out = null;
        boolean b = true;
        try{
            if(src.exists()){
                in = new FileInputStream(src);
                out = new FileOutputStream(dst);
                // Copies in chunks of up to 1444 bytes and writes exactly the count read, so the
                // last partial chunk is not padded. Example: a 3000-byte file typically reads as
                // 1444, 1444 and 112.
                byte[] buffer = new byte[1444];
                int read = -1;
                int readLength = 0;
                while ((read = in.read(buffer)) != -1) {
                    readLength += read;
                    out.write(buffer, 0, read);
                }
                in.close();
            }
        }catch(Exception ex){
            ex.printStackTrace();
            b = false;

        }finally{
            try{
                if(out!=null){
                    out.flush();
                    out.close();
                }
                if(in!=null) in.close();
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Returns null for a null or empty name, a missing asset, or data BitmapFactory cannot decode.
     * The stream is closed on every path that opened it.
     */
    public static Bitmap loadAssetBitmap(Context context,String fileName)
    {
        Bitmap bitmap = null;
        InputStream is = null;

        if(fileName == null || fileName.length() == 0){
            return bitmap;
        }

        try{
            AssetManager am = context.getAssets();
            is = am.open(fileName);

            if(is!=null){
                bitmap = BitmapFactory.decodeStream(is);
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }


        try{
            if(is!=null){
                is.close();
            }
        }catch(IOException ex){
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Returns null when the file is absent, when decoding fails, or when it runs out of memory.
     * The stream is closed in finally whether or not decoding succeeded.
     */
    public static Bitmap loadBitmapFromPath(String szFilePath)
    {
        Bitmap bm = null;
        File file = new File(szFilePath);
        BufferedInputStream stream = null;


        try {
            if(file.exists())
            {
                stream = new BufferedInputStream(new FileInputStream(file));

                try
                {
                    bm = BitmapFactory.decodeStream(stream);
                }
                catch (OutOfMemoryError localOutOfMemoryError)
                {
                    // OutOfMemoryError is caught so that a large image yields null instead of a
                    // crash; gc only requests a collection.
                    System.gc();
                }
                catch (Exception ex)
                {
                }
            }

        }
        catch (FileNotFoundException localFileNotFoundException)
        {
            localFileNotFoundException.printStackTrace();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }finally{
            if(stream!=null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException localIOException)
                {
                }
            }
        }

        return bm;
    }

    /**
     * Writes the bitmap as PNG data into a new timestamped file. It returns that File even when
     * writing failed, so the result does not tell success from failure.
     */
    public static File saveBitmap(Bitmap btp){

        File mediaStorageDir = null;
        String new_file_path;
        boolean bHaveSdcard = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bHaveSdcard = true;
        }

        Log.v("FileUtils","FileUtilsbHaveSdcard :"+bHaveSdcard);
        if(bHaveSdcard)
        {
            new_file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera/";
            mediaStorageDir = new File(new_file_path);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        else
        {
            // getDir creates the directory when needed, so the mkdirs below only matters for the
            // external path.
            File internal_path = LockerApplication.getAppContext().getDir("Locker", LockerApplication.getAppContext().MODE_WORLD_READABLE);
            new_file_path = internal_path.getAbsolutePath();
            mediaStorageDir = new File(new_file_path);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }

        // Names are img plus the current time in milliseconds, so two saves within the same
        // millisecond target the same file.
        String file_name = "img"+System.currentTimeMillis()+".jpg";
        File imageFile = new File(new_file_path,file_name);
        Log.v("FileUtils","FileUtilsmediaStorageDir :"+imageFile);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            btp.compress(Bitmap.CompressFormat.PNG, 100, out);
            // PNG is a lossless format, the compression factor (100) is ignored
            out.flush();
            out.close();
        } catch (Exception e) {
            // Only closes the stream on failure; the File is still returned.
            if(out!= null)
            {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }


        return imageFile;
    }


    /**
     * Copies src into the same directory saveBitmap would use, except that the internal fallback
     * is named Read instead of Locker. Returns false only if the copy throws.
     */
    public static boolean backupFile(File src)
    {
        File mediaStorageDir = null;
        String new_file_path;
        boolean bHaveSdcard = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bHaveSdcard = true;
        }

        Log.v("FileUtils","FileUtilsbHaveSdcard :"+bHaveSdcard);
        if(bHaveSdcard)
        {
            new_file_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera/";
            mediaStorageDir = new File(new_file_path);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
        else
        {
            File internal_path = LockerApplication.getAppContext().getDir("Read", LockerApplication.getAppContext().MODE_WORLD_READABLE);
            new_file_path = internal_path.getAbsolutePath();
            mediaStorageDir = new File(new_file_path);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }

        String file_name = "img"+System.currentTimeMillis()+".jpg";
        File imageFile = new File(new_file_path,file_name);
        Log.v("FileUtils","FileUtilsmediaStorageDir :"+imageFile);

        InputStream in = null;
        FileOutputStream out = null;
        boolean b = true;
        try{

            if(src.exists())
            {
                in = new FileInputStream(src);
                out = new FileOutputStream(imageFile);
                byte[] buffer = new byte[1444];
                int read = 0;
                int readLength = 0;
                while ((read = in.read(buffer)) != -1) {
                    readLength += read;
                    out.write(buffer, 0, read);
                }
                in.close();
            }

        }catch(Exception ex){
            ex.printStackTrace();
            b = false;

        }finally{
            try{
                if(out!=null){
                    out.flush();
                    out.close();
                }
                if(in!=null){
                    in.close();
                }
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }

        // Scanning only after a successful copy lets the media store index the new file.
        if(b){
            scanMediaFile(imageFile.getAbsolutePath(), LockerApplication.getAppContext());
        }
        return b;
    }

    /**
     * Scanning is asynchronous. The null MIME type array lets the scanner infer the type from the
     * file extension, and the empty callback ignores the result.
     */
    public static void scanMediaFile(String path, Context applicationContext ) {
        try {
            MediaScannerConnection.scanFile(applicationContext,
                    new String[] { path },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {}
                    });
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

}
