// Host-side: the parts of the device that Robolectric leaves without a way in. The camera is
// Robolectric's ShadowCamera, plus a hold on the camera the app opened so that a test can put a
// picture in front of it (a preview frame); the traffic counters are TrafficStats per uid, which
// Robolectric reports as unsupported (-1); the media store takes the files a camera app writes.
// Use @Config(shadows = {Device.Camera.class, Device.Traffic.class}) on a test class that needs
// the camera or the counters; AppDriver sets up the media store itself.
package com.welvitor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Device {

    private Device() {
    }

    /** The camera: ShadowCamera that remembers the camera the app opened last. */
    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        private static android.hardware.Camera opened;

        @Implementation
        protected static android.hardware.Camera open() {
            return open(0);
        }

        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            opened = ShadowCamera.open(cameraId);
            return opened;
        }

        @Resetter
        public static void resetOpened() {
            opened = null;
        }
    }

    /** TrafficStats with per-uid byte counters that a test sets. */
    @Implements(android.net.TrafficStats.class)
    public static class Traffic extends ShadowTrafficStats {
        private static final Map<Integer, long[]> uidBytes = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            long[] b = uidBytes.get(uid);
            return b == null ? -1 : b[0];
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            long[] b = uidBytes.get(uid);
            return b == null ? -1 : b[1];
        }

        @Resetter
        public static void resetUidBytes() {
            ShadowTrafficStats.restoreDefaults();
            uidBytes.clear();
        }
    }

    /**
     * The device's media store, as far as an app targeting SDK 28 meets it: starting a capture
     * intent with a file: output has the platform scan the file into the media store and hand the
     * camera a content: address instead (Intent.migrateExtraStreamToClipData); the camera writes
     * through that address into the same file (cameraAppSaves). Robolectric has no media
     * provider, so AppDriver registers this one.
     */
    public static class MediaStore extends ContentProvider {
        private static MediaStore current;
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            current = this;
            return true;
        }

        /** The file behind a content: address this store handed out. */
        static File fileOf(Uri uri) {
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (current == null || id < 1 || id > current.files.size()) {
                throw new IllegalArgumentException("not in the media store: " + uri);
            }
            return current.files.get(id - 1);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if (!"scan_file".equals(method)) {
                return null;
            }
            // the file's path comes as arg (older platforms put a file: address in the extras)
            files.add(new File(arg != null ? arg : ((Uri) extras.getParcelable(Intent.EXTRA_STREAM)).getPath()));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + files.size()));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // the file behind the address (its DATA column), as an app that picked a picture asks
            android.database.MatrixCursor c = new android.database.MatrixCursor(
                    new String[] {android.provider.MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {fileOf(uri).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The camera app: saves the picture as a JPEG where a capture request's output address points. */
    public static void cameraAppSaves(Uri output, Bitmap picture) throws IOException {
        File file = "content".equals(output.getScheme()) ? MediaStore.fileOf(output) : new File(output.getPath());
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Sets the bytes the app has received and sent so far (the device's counters for its uid). */
    public static void appTraffic(long rxBytes, long txBytes) {
        Traffic.uidBytes.put(RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                new long[] {rxBytes, txBytes});
    }

    /** True while the app holds the camera open and previews. */
    public static boolean cameraPreviewing() {
        return Camera.opened != null && shadowCamera().isPreviewing() && !shadowCamera().isReleased();
    }

    /** Hands the app's preview callback one frame (NV21) of what the camera sees. */
    public static void cameraSees(byte[] nv21) {
        if (!cameraPreviewing()) {
            throw new AssertionError("the camera is not previewing");
        }
        shadowCamera().invokePreviewCallback(nv21);
    }

    /** A preview frame (NV21, the camera's preview size) showing a QR code of text, or a blank wall. */
    public static byte[] frameOf(String qrText) {
        android.hardware.Camera.Size size = Camera.opened.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xEB); // white luminance, neutral chroma below
        Arrays.fill(frame, w * h, frame.length, (byte) 0x80);
        if (qrText == null) {
            return frame;
        }
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, side, side,
                    java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    frame[(top + y) * w + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    private static ShadowCamera shadowCamera() {
        return Shadow.extract(Camera.opened);
    }
    /**
     * The geocoder: Robolectric's answers no address unless told on the same Geocoder object, and
     * the app makes a new one each time; this one answers every lookup with the street address a
     * test sets. Use @Config(shadows = Device.Geocoding.class).
     */
    @Implements(android.location.Geocoder.class)
    public static class Geocoding {
        private static String street;

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int max) {
            List<android.location.Address> found = new ArrayList<>();
            if (street != null) {
                android.location.Address a = new android.location.Address(java.util.Locale.CHINA);
                a.setLatitude(latitude);
                a.setLongitude(longitude);
                a.setAddressLine(0, street);
                found.add(a);
            }
            return found;
        }

        @Resetter
        public static void resetStreet() {
            street = null;
        }
    }

    /** Puts the device at (latitude, longitude), a place whose street address is street. */
    public static void locatedAt(double latitude, double longitude, String street) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        Geocoding.street = street;
    }

    /** Puts a picture file in the device's gallery (its media store); the address a picker hands back. */
    public static Uri inGallery(File picture) {
        Bundle out = RuntimeEnvironment.getApplication().getContentResolver()
                .call(Uri.parse("content://media"), "scan_file", picture.getPath(), null);
        return out.getParcelable(Intent.EXTRA_STREAM);
    }
}
