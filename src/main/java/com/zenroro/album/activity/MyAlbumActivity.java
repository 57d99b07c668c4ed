/*
 * Lists the current user's album covers from the local greenDAO database in a grid, and lets the
 * user preview, delete or order prints of them. onCreate queries covers by user id into covers1.
 * The adapter is built on covers1, and grid positions index into it. The print and delete buttons
 * toggle the adapter's selection mode and set the title's right-hand text. A tap on that text
 * reads it to choose between delete() and print(). Both of these read the adapter's selection map
 * by position in covers1 and then return to normal mode.
 */
package com.zenroro.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.album.AlbumApplication;
import com.zenroro.album.R;
import com.zenroro.album.adapter.MyALbumGvAdapter;
import com.zenroro.album.fragment.PreViewFragment;
import com.zenroro.album.gen.CoverDao;
import com.zenroro.album.gen.MyAlbumDao;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MyAlbumActivity extends SystemBarTintActivity implements View.OnClickListener{

    private GridView mGvMyAlbum;

    private TextView mTvDelete,mTvPrint;
    private MyALbumGvAdapter mAdapter;

    /*
    * 区分打印和删除
    * */
    private boolean isPrint=true;
    /**
     * As with isPrint, true means the next tap on that button enters selection mode, and false
     * means the tap cancels it.
     */
    private boolean isDelete=true;
    private String mAlbumName;

    private ArrayList<String>album;
    /**
     * The current user's covers. Grid positions and the keys of the adapter's selection map are
     * indexes into this list.
     */
    private List<Cover>covers1;
    private List<String> listString;

    public static HashMap<String,List<String>>map=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        initView();
        initListener();


        // Only covers whose UserId equals the logged-in user's id are loaded.
        QueryBuilder<Cover> coverDaoQueryBuilder = AlbumApplication.getDaoInstant().getCoverDao().queryBuilder();
         covers1 = coverDaoQueryBuilder.where(CoverDao.Properties.UserId.eq(Utils.getUserInfo().getId())).list();


        // covers1 is passed to the adapter, and delete() later removes entries from covers1.
        mAdapter = new MyALbumGvAdapter(this, covers1);
        mGvMyAlbum.setAdapter(mAdapter);
        Log.e("aaa", "---covers1.toString()---->" + covers1.toString());
        Log.e("aaa", "---covers1.toString()-userId--->" + Utils.getUserInfo().getId());
    }

    private void initListener() {
        mTvPrint.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        // The title's right-hand view is assigned in initView, which onCreate runs before this.
        mTitleRight.setOnClickListener(this);
    }

    private void initView() {
        mBack = (RelativeLayout) findViewById(R.id.back_title);
        mTitle = (TextView) findViewById(R.id.title_txt);
        mTitleRight = (TextView) findViewById(R.id.title_txt_right);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleText("我的相册");

        mTvPrint = (TextView) findViewById(R.id.tv_myalbum_print);
        mTvDelete = (TextView) findViewById(R.id.tv_myalbum_delete);
        mGvMyAlbum = (GridView) findViewById(R.id.gv_myalbum);

        mGvMyAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The preview fragment is added over the activity's content view and receives the
                // image URLs under the key "file".
                PreViewFragment ft = new PreViewFragment();
                Bundle bundle = new Bundle();
                QueryBuilder<MyAlbum> myAlbumQueryBuilder = AlbumApplication.getDaoInstant().getMyAlbumDao().queryBuilder();
                // Album rows are matched by cover name only. Every matching row, the cover's
                // first, is passed to the preview.
                List<MyAlbum> list = myAlbumQueryBuilder.where(MyAlbumDao.Properties.Name.eq(covers1.get(position).getName())).list();
                // Collects the image URL of each matching album row, in query order.
                listString = new ArrayList<>();
                for (int i = 0; i< list.size(); i++) {
                    String imageUrl=list.get(i).getImageUrl();
                    listString.add(imageUrl);
                }
                bundle.putStringArrayList("file", (ArrayList<String>) listString);
                ft.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, ft, ft.getClass().getSimpleName()).commit();

            }
        });
    }

    private void switchMode(){
        mAdapter.switchMode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Print and delete share one adapter selection mode. Tapping one resets the other's
            // label and flag.
            case R.id.tv_myalbum_print:
                // Example: in delete mode, tapping print resets the delete label to 删除 and
                // isDelete to true. It then enters print selection and sets the title to 确认.
                mTvDelete.setText("删除");
                isDelete = true;
                if (isPrint){
                    switchMode();
                    mTvPrint.setText("取消");
                    setTitleTextRight("确认");
                    isPrint = !isPrint;
                }else {
                    // switchNormalMode also clears the title text and resets both button labels.
                    switchNormalMode();
                    mTvPrint.setText("下单制作");
                    setTitleTextRight("");
                    isPrint=!isPrint;
                }
                break;
            case R.id.tv_myalbum_delete:
                mTvPrint.setText("下单制作");
                isPrint = true;
                if(isDelete){
                    switchMode();
                    mTvDelete.setText("取消");
                    setTitleTextRight("删除");
                    isDelete=!isDelete;
                }else {
                    switchNormalMode();
                    mTvDelete.setText("删除");
                    setTitleTextRight("");
                    isDelete=!isDelete;
                }
                break;
            case R.id.title_txt_right:
                // The title text decides the action. 删除, set by the delete button, deletes. Any
                // other text, including 确认 and the empty text of normal mode, goes to print.
                if("删除".equals(mTitleRight.getText().toString().trim())){
                    delete();
                }else {
                    List<Cover> print = print();
                    if(print.size()>0){
                        Intent intent=new Intent(this,SureOrderActivity.class);
                        Log.e("aaa","---print.toString()--->"+print.toString()  );
                        // print() returns an ArrayList, which is Serializable, so the list can
                        // travel as an Intent extra.
                        intent.putExtra("print",(Serializable)print);
                        startActivity(intent);
                    }else {
                        Toast.makeText(this,"您还没有选择相册",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void switchNormalMode(){
        mAdapter.switchNormalMode();

        mTitleRight.setText("");
        mTvPrint.setText("下单制作");
        mTvDelete.setText("删除");
    }

    private void delete() {
        // Keys are positions in covers1, and each position's value is unboxed to test whether that
        // cover is selected.
        HashMap<Integer, Boolean> deleteMap = mAdapter.getDeleteMap();
        ArrayList<Cover>tempList=new ArrayList<>();
        List<MyAlbum>list=null;
        for (int i = 0; i <covers1.size(); i++) {
            if(deleteMap.get(i)){
                tempList.add(covers1.get(i));
            }
        }

        // Selected covers are collected first and removed afterwards. This way, removal does not
        // shift the positions still being read from deleteMap.
        covers1.removeAll(tempList);

        //        删除数据操作
        for (int i = 0; i < tempList.size(); i++) {
            // Each selected cover row is deleted, and then every MyAlbum row that shares its name.
            AlbumApplication.getDaoInstant().getCoverDao().delete(tempList.get(i));
            // 每个相册单独查询，where条件会在同一个QueryBuilder上累加
            QueryBuilder<MyAlbum> myAlbumQueryBuilder = AlbumApplication.getDaoInstant().getMyAlbumDao().queryBuilder();
            list = myAlbumQueryBuilder.where(MyAlbumDao.Properties.Name.eq(tempList.get(i).getName())).list();
            for (int j = 0; j < list.size(); j++) {
               AlbumApplication.getDaoInstant().getMyAlbumDao().delete(list.get(j));
            }
        }

        // Leaving selection mode resets the adapter and the three labels, and the next tap on
        // 删除 starts selecting again.
        switchNormalMode();
        isDelete = true;
    }


    private List<Cover> print(){
        // Reads the same selection map that delete() uses.
        HashMap<Integer, Boolean> deleteMap = mAdapter.getDeleteMap();
        ArrayList<Cover>tempList=new ArrayList<>();

        for (int i = 0; i < covers1.size(); i++) {
            if(deleteMap.get(i)){
                tempList.add(covers1.get(i));
            }
        }


            // The selection has already been copied into tempList before selection mode is left
            // here.
            switchNormalMode();
            isPrint = true;

        // An empty list tells onClick that nothing was chosen, and onClick shows a hint instead of
        // opening the order page.
        return tempList;
    }
}
