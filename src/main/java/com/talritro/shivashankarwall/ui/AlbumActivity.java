/*
 * Shows the wallpapers saved on the device as a three-column grid and opens the tapped one in
 * FullScreenViewActivity. onCreate builds the toolbar, grid and banner. onStart calls loadImages,
 * which lists the save folder, keeps image files newest first, and either binds them to an
 * AlbumAdapter or shows the empty-text view. Because the list is rebuilt on every start, images
 * deleted in the full-screen view are gone when the user returns.
 */
package com.talritro.shivashankarwall.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CodeItem;
import app.wall.common.adapter.AlbumAdapter;

import com.talritro.shivashankarwall.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class AlbumActivity extends PhotoMakerActivity {

    /**
     * Rebuilt by each loadImages call and passed whole to the full-screen view, so its positions
     * match the grid's.
     */
    ArrayList<CodeItem> images;
    AlbumAdapter adapter;
    private RecyclerView recyclerView;
    TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        setupActivity(AlbumActivity.this);
        showProgress();

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        headerText.setText(getString(R.string.my_album));

        // A stored value of zero is replaced by 200; FullScreenViewActivity compares page
        // positions against this value to choose between its options menu and its rating prompt.
        if(settings.getLocked() == 0){
            settings.setLocked(200);
        }

        recyclerView = (RecyclerView)findViewById(R.id.rv_album);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity,3,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        emptyText = (TextView) findViewById(R.id.tv_noImgFound);

        adContainer = (LinearLayout) findViewById(R.id.banner_wall);
        loadBanner();
    }

    /**
     * Any exception lands in the outer catch and leaves the empty text showing. That includes the
     * one Arrays.sort raises when listFiles returns null for a missing or unreadable folder.
     */
    private void loadImages(){
        images = new ArrayList<CodeItem>();
        try{
            String filepath;
            File f;
            // These are the two folders DownloadImageTask in FullScreenViewActivity writes to: the
            // app's own Pictures folder from Q on, and a ShivaWall folder on shared storage before
            // it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filepath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                f = new File(filepath);
            } else {
                filepath = Environment.getExternalStorageDirectory() + "/" + "ShivaWall/";
                f = new File(filepath);
            }
            File[] files = f.listFiles();
            // Newest files first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Compares o2 before o1 to reverse the order: with o1 modified at 100 and o2
                    // at 200, i is 200 and j is 100, so the result is 1 and o1 sorts after the
                    // newer o2.
                    long i = o2.lastModified();
                    long j = o1.lastModified();
                    return (i < j) ? -1 : (i == j) ? 0 : 1;
                }
            });

            try {
                int filesCount = files != null ? files.length : 0;
                if (filesCount > 0) {
                    for (File file : files) {
                        // Matching is by a case-sensitive file name suffix, so a file ending in
                        // .JPG is skipped.
                        if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                            CodeItem item = new CodeItem();
                            item.setCode("file://" + file.getAbsolutePath());
                            item.setDescription("file://" + file.getAbsolutePath());
                            images.add(item);
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if(images.size() > 0){
                adapter = new AlbumAdapter(activity, images);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new AlbumAdapter.AlbumItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(activity,FullScreenViewActivity.class);
                        intent.putExtra("position",position);
                        // The source value alb is not wall, so the full-screen view shows its
                        // share and delete buttons instead of download and wallpaper.
                        intent.putExtra("from","alb");
                        intent.putExtra("array",images);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                    @Override
                    public void onItemLongClick() {

                    }
                });

                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }catch (Exception ex){
            Log.e("exception", ""+ex);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        goBack();
    }

    /**
     * When the settings flag asks for it, MainActivity is started before this activity finishes,
     * and the flag is cleared so the next return skips that step.
     */
    public void goBack(){
        if(settings.isActivityClear()) {
            startActivity(new Intent(activity, MainActivity.class));
            finish();
            settings.setActivityClear(false);
        }else {
            finish();
        }
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onStart(){
        super.onStart();
        loadImages();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }
}
