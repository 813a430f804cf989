/*
 * Fills a three-column grid from the database: every child of shiva_wall adds its wall_path
 * entries to the images list, which the adapter shares, and the grid is redrawn after each child.
 * A failed or cancelled read redraws too, so an empty list shows the empty text. Tapping a cell
 * starts the full-screen viewer with the position and the whole list.
 */
package com.talritro.shivashankarwall.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CodeItem;
import app.wall.common.adapter.AlbumAdapter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.talritro.shivashankarwall.R;

import java.util.ArrayList;

/**
 * Grid of online wallpapers read from the database ("shiva_wall", each child's "wall_path"
 * entries {img: full image URL}). Tapping one opens FullScreenViewActivity with the whole list.
 */
public class WallpaperActivity extends PhotoMakerActivity {

    /**
     * The same list instance is given to the adapter, so appending here and calling
     * notifyDataSetChanged is how the grid updates.
     */
    ArrayList<CodeItem> images;
    AlbumAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        setupActivity(WallpaperActivity.this);
        showProgress();

        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        headerText.setText("Wallpapers");

        recyclerView = (RecyclerView) findViewById(R.id.rv_album);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false));
        emptyText = (TextView) findViewById(R.id.tv_noImgFound);

        images = new ArrayList<CodeItem>();
        adapter = new AlbumAdapter(activity, images);
        adapter.setOnItemClickListener(new AlbumAdapter.AlbumItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(activity, FullScreenViewActivity.class);
                // position indexes images, the adapter's list, so it names the tapped cell in the
                // array sent below as a Serializable extra.
                intent.putExtra("position", position);
                intent.putExtra("from", "wall");
                intent.putExtra("array", images);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }

            @Override
            public void onItemLongClick() {

            }
        });
        recyclerView.setAdapter(adapter);

        // onChildAdded runs once for each existing child and then for each new one, so entries
        // keep appending in arrival order.
        FirebaseDatabase.getInstance().getReference("shiva_wall").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                for (DataSnapshot postSnapshot : dataSnapshot.child("wall_path").getChildren()) {
                    // The img value becomes both the code and the description of the item.
                    String img = (String) postSnapshot.child("img").getValue();
                    CodeItem item = new CodeItem();
                    item.setCode(img);
                    item.setDescription(img);
                    images.add(item);
                }
                // The grid is redrawn once per child, after all of that child's entries are added.
                updateList();
            }

            // Changes, removals and moves are not applied, so the list only grows while the screen
            // is open.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // This shows the empty text when nothing was loaded before the failure.
                updateList();
            }
        });

        adContainer = (LinearLayout) findViewById(R.id.banner_wall);
        loadBanner();
    }

    private void updateList() {
        adapter.notifyDataSetChanged();
        // Afterwards exactly one of the empty text and the grid is visible.
        if (images.size() > 0) {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    public void goBack() {
        finish();
        // This must come after finish to apply to this close; it mirrors the right_in/left_out
        // pair used when opening the viewer.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
