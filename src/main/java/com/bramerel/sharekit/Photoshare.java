package com.bramerel.sharekit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The last step of every save-and-share: shows the saved picture that the Intent's data names,
 * with the native ad of "NativeAdId" below it, and shares it through a chooser. A file goes out
 * through the app's FileProvider. Returns to its caller once the chooser closes.
 */
public class Photoshare extends AppCompatActivity {

    private static final int REQUEST_SHARE = 1;
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare);
        imageUri = getIntent().getData();
        ((ImageView) findViewById(R.id.sharedImage)).setImageURI(imageUri);

        String nativeAdId = getIntent().getStringExtra("NativeAdId");
        if (nativeAdId != null) {
            new AdmobAds(this, findViewById(R.id.nativeAdContainerShare), nativeAdId).refreshAd(nativeAdId);
        }
        findViewById(R.id.shareButton).setOnClickListener(v -> shareImage());
        findViewById(R.id.backButton).setOnClickListener(v -> finish());
    }

    private void shareImage() {
        Uri streamUri = imageUri;
        if ("file".equals(imageUri.getScheme())) {
            streamUri = FileProvider.getUriForFile(this, "com.evnonex.newpicframe" + getString(R.string.file_provider_name), new File(imageUri.getPath()));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, streamUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(share, getString(R.string.share_via)), REQUEST_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHARE) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
