/*
 * Converts camera frames between android.media.Image, byte arrays, OpenCV Mat objects and Bitmaps,
 * and crops or mirrors them through native methods from native-lib. A typical path is Image to
 * imageToByte (Y plane followed by the chroma planes) to imageToMat, or raw bytes to byteToMat,
 * then a native crop, then a Bitmap or bytes. Native methods take Mats by the address from
 * getNativeObjAddr and write into output Mats created on the Java side. saveImage writes a Bitmap
 * to external storage as JPEG.
 */
package it.melvaro.claim.mobile.barcode.camera;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

@SuppressWarnings("all")
public class JNIUtils {
    static {
        // Loaded when the class is first initialized; if either library is absent, that first use
        // fails with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
        System.loadLibrary("opencv_java3");
    }

    private static final String TAG = "JNIUtils";
    

    /**
     * imageAddr and output are Mat native addresses from getNativeObjAddr.
     */
    public static native OCRReturnValue[] processImage(long imageAddr, int leftMargin, int topMargin);
    public static native byte[] matToBytes(long imageAddr);
    public static native void mirrorImage(long imageAddr,long output, int direction);
    public static native void cropImage(long imageAddr,long output,int x,int y,int width,int height, boolean rotate90);

    /**
     * Packs the planes of a YUV_420_888 image into one array: the full Y plane, then each chroma
     * plane at half width and half height, dropping row padding.
     */
    public static byte[] imageToByte(Image image)
    {
        byte[] data = null;
        int width = image.getWidth();
        int height = image.getHeight();
        int offset = 0;

        Image.Plane[] planes = image.getPlanes();
        data = new byte[image.getWidth() * image.getHeight() * 3 / 2];
        byte[] rowData = new byte[planes[0].getRowStride()];
        // YUV_420_888 has 12 bits per pixel, so a 640x480 image gives 640*480*12/8 = 460800 bytes:
        // 307200 for Y and 76800 for each chroma plane.
        data = new byte[image.getWidth() * image.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8];

        for (int i = 0; i < planes.length; i++) {
            ByteBuffer buffer = planes[i].getBuffer();
            int rowStride = planes[i].getRowStride();
            int pixelStride = planes[i].getPixelStride();
            // Chroma planes cover half the size: for width 640, w is 320 on planes 1 and 2.
            int w = (i == 0) ? width : width / 2;
            int h = (i == 0) ? height : height / 2;
            for (int row = 0; row < h; row++) {
                // Integer division makes this 12/8 = 1, so the contiguous copy runs for planes
                // whose samples are adjacent (pixelStride 1).
                int bytesPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) / 8;
                if (pixelStride == bytesPerPixel) {
                    int length = w * bytesPerPixel;
                    try {
                        buffer.get(data, offset, length);
                        // Advance buffer the remainder of the row stride, unless on the last row.
                        // Otherwise, this will throw an IllegalArgumentException because the buffer
                        // doesn't include the last padding.
                        if (h - row != 1) {
                            buffer.position(buffer.position() + rowStride - length);
                        }
                        // Offset advances only after a successful read.
                        offset += length;
                    }
                    catch (BufferUnderflowException e){
                        // On underflow the row is logged and skipped; its bytes in data stay zero
                        // and offset does not advance.
                        Log.d("imageToMat:", "offset:"+Integer.toString(offset));
                        Log.d("imageToMat:", "length:"+Integer.toString(length));
                        Log.d("imageToMat:", "pixelStride:"+Integer.toString(pixelStride));
                        e.printStackTrace();
                    }


                }
                else {

                    // On the last row only read the width of the image minus the pixel stride
                    // plus one. Otherwise, this will throw a BufferUnderflowException because the
                    // buffer doesn't include the last padding.
                    try {
                        if (h - row == 1) {
                            buffer.get(rowData, 0, width - pixelStride + 1);
                        }
                        else {
                            buffer.get(rowData, 0, rowStride);
                        }

                        for (int col = 0; col < w; col++) {
                            // Takes every pixelStride-th byte: with pixelStride 2, columns read
                            // rowData[0], rowData[2], rowData[4] and so on.
                            data[offset++] = rowData[col * pixelStride];
                        }
                    }
                    catch (BufferUnderflowException e){
                        Log.d("imageToMat:", "offset:"+Integer.toString(offset));
                        Log.d("imageToMat:", "pixelStride:"+Integer.toString(pixelStride));
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * Concatenates the remaining bytes of each plane's buffer in plane order, Y then U then V,
     * with no reordering; a single-plane image is copied unchanged. The reads advance each
     * buffer's position, so a second call on the same Image finds nothing left to copy.
     */
    public static byte[] convertYUV420ToNV21(Image imgYUV420) {

        byte[] data = null;
        if (imgYUV420.getPlanes().length == 1) // YUV422?
        {
            ByteBuffer buffer0 = imgYUV420.getPlanes()[0].getBuffer();
            int sizeFrame = buffer0.remaining();

            data = new byte[sizeFrame];

            buffer0.get(data,0,sizeFrame);

        }
        else {
            byte[] rawImage = null;
            //Byte array for U plane
            byte[] u = null;

            //Byte array for V plane
            byte[] v = null;

            // Copies from the buffer's current position to its limit, padding included.
            ByteBuffer buffer0 = imgYUV420.getPlanes()[0].getBuffer();
            int sizeFrame = buffer0.remaining();

            rawImage = new byte[sizeFrame];

            buffer0.get(rawImage,0,sizeFrame);

            if(imgYUV420.getPlanes().length>1) {
                //Remaining u values
                ByteBuffer buffer = imgYUV420.getPlanes()[1].getBuffer();
                int sizeBytes = buffer.remaining();

                //Pass the bytes into the array
                u = new byte[sizeBytes];
                buffer.get(u, 0, sizeBytes);
                if (imgYUV420.getPlanes().length>2) {
                    //Remaining v values
                    ByteBuffer bufferV = imgYUV420.getPlanes()[2].getBuffer();
                    int sizeBytesV = bufferV.remaining();

                    //Pass the v values to the array
                    v = new byte[sizeBytesV];
                    bufferV.get(v, 0, sizeBytesV);
                }
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();                             //Concatenates the planes one after the other
            try {
                // u and v are written only under the same plane-count checks that filled them, so
                // no null array is written.
                outputStream.write(rawImage);
                if(imgYUV420.getPlanes().length>1) {
                    outputStream.write(u);
                    if (imgYUV420.getPlanes().length>2) {
                        outputStream.write(v);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            data = outputStream.toByteArray();
        }
        return data;
    }

    /**
     * Builds a single-channel Mat of height*3/2 rows by width columns from imageToByte: Y fills
     * the first height rows and chroma the rest. Example: 640x480 becomes 720 rows by 640 columns,
     * 460800 bytes, matching the array size.
     */
    public static Mat imageToMat(Image image)
    {
        Mat mat = null;
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] data = imageToByte(image);
        mat = new Mat( height + height / 2, width, CvType.CV_8UC1);
        mat.put(0, 0, data);
        return mat;
    }

    /**
     * Wraps raw single-channel bytes in a Mat, optionally mirrored by the native mirrorImage with
     * direction 0.
     */
    public static Mat byteToMat(byte[] image, int width,int height, boolean rotate, boolean flip)
    {

        int left = 0;
        int top = 0;
        int cols = width;
        int rows = height;

        Mat mat = null;

        // With rotate the Mat is height rows by width columns; without it the sizes swap, so width
        // 640 and height 480 give 640 rows by 480 columns.
        if (rotate) {
            mat = new Mat(rows , cols , CvType.CV_8UC1);

        }
        else{
            mat= new Mat(cols, rows, CvType.CV_8UC1);
        }

        mat.put(top, left, image);

        Mat imgarray =  new Mat();

        if (flip){
            mirrorImage(mat.getNativeObjAddr(),imgarray.getNativeObjAddr(),0);
        }
        else
        {
            // Without flip the input Mat itself is returned and the empty Mat made above is
            // dropped.
            imgarray = mat;
        }
        return imgarray;

    }

    /**
     * Writes Image-<name>.jpg at the root of external storage at JPEG quality 90, replacing any
     * existing file; any exception is printed and swallowed.
     */
    public static void saveImage(Bitmap finalBitmap, String image_name) {

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        String fname = "Image-" + image_name + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        Log.i("LOAD", root + fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps rect from the coordinates of imagerect to pixel coordinates of a width by height frame,
     * crops natively, and returns the result as an ARGB_8888 Bitmap.
     */
    public static Bitmap cropImageToBitmap(Mat bytes, int width, int height,
                                   boolean rotate90, Rect imagerect, Rect rect)
    {
        Mat croppedArray = new Mat();

        double cropwidth = rect.width();
        double cropheight = rect.height();
        // Ratio of displayed size to frame size; dividing by it turns display coordinates into
        // frame pixels.
        double cropxratio = (double) imagerect.width() / width;
        double cropyratio = (double) imagerect.height() / height;

        // Example: imagerect 1080 wide and width 720 give ratio 1.5, so rect.left 300 becomes 200
        // and a rect 600 wide becomes 400; the casts truncate.
        int cropx = (int)(rect.left/cropxratio);
        int cropy = (int)(rect.top/cropyratio);
        int cropwidthratio = (int)(cropwidth/cropxratio);
        int cropheightratio = (int)(cropheight/cropyratio);
        cropImage(bytes.getNativeObjAddr(),croppedArray.getNativeObjAddr(),cropx,cropy,cropwidthratio,cropheightratio,rotate90);

        Bitmap bmp = null;

        // Bitmap sized from whatever dimensions the native crop produced.
        bmp = Bitmap.createBitmap(croppedArray.cols(), croppedArray.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(croppedArray, bmp);


        return bmp;
    }


    /**
     * Same coordinate mapping as cropImageToBitmap, applied to raw bytes wrapped by byteToMat
     * without rotation or mirroring; returns the cropped Mat's raw bytes.
     */
    public static byte[] cropImageToByteByte(byte[] bytes, int width,int height, boolean rotate90, Rect imagerect, Rect rect) {

        Mat testMat = byteToMat(bytes,width,height,false,false);

        Mat croppedArray = new Mat();

        Mat imgArray = new Mat();


        double cropwidth = rect.width();
        double cropheight = rect.height();

        double cropxratio = (double) imagerect.width() / width;
        double cropyratio = (double) imagerect.height() / height;


        int cropx = (int)  (rect.left/cropxratio);
        int cropy = (int)  (rect.top/cropyratio);
        int cropwidthratio = (int) (cropwidth/cropxratio);
        int cropheightratio  = (int) (cropheight/cropyratio);
        cropImage(testMat.getNativeObjAddr(),croppedArray.getNativeObjAddr(),cropx,cropy,cropwidthratio,cropheightratio,rotate90);


        Bitmap bmp = Bitmap.createBitmap(croppedArray.cols(),croppedArray.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(croppedArray, bmp);

        // total() times elemSize() gives the byte count whatever the Mat's type and channel count.
        int size = (int)(croppedArray.total()*croppedArray.elemSize());
        byte[] croppedbytes = new byte[size];
        croppedArray.get(0,0,croppedbytes);
        return croppedbytes;

    }

    public static ByteBuffer cropImageToByteBuffer(byte[] bytes, int width,int height, boolean rotate90, Rect imagerect, Rect rect) {

        byte[] returnBuff = cropImageToByteByte( bytes,  width, height,  rotate90,  imagerect,  rect);

        // wrap shares the array rather than copying it.
        ByteBuffer buffer = ByteBuffer.wrap(returnBuff);

        return buffer;
    }



}
