/*
 * Persists show categories in a local androrm table and looks them up. Each column is a CharField
 * or IntegerField, and the getters and setters read and write its value. The static helpers run
 * their queries through the application-wide Context from context(). Saving gives a new row an id
 * one above the current row count, and both filter helpers return their matches sorted by title.
 */
package com.teldano.garfieldpie.module.show.model;

import android.content.Context;

import com.orm.androrm.CharField;
import com.orm.androrm.Filter;
import com.orm.androrm.IntegerField;
import com.orm.androrm.Model;
import com.orm.androrm.QuerySet;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import java.util.ArrayList;
import java.util.List;

public class ShowCategoryInfo extends Model {

    protected CharField typeId = new CharField();
    
    protected CharField title = new CharField();
    
    protected CharField desc = new CharField();
    
    protected CharField img = new CharField();
    
    protected CharField createTime = new CharField();
    
    protected IntegerField enableFilter = new IntegerField();
    
    protected IntegerField enablePub = new IntegerField();

    public ShowCategoryInfo() {
        // Passes true to the Model base constructor; save() below supplies the row id itself
        // rather than leaving it to this constructor.
        super(true);
    }

    public String getTypeId() {
        return typeId.get();
    }

    public void setTypeId(String typeId) {
        this.typeId.set(typeId);
    }

    public String getTitle() {
        return title.get();
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    public String getDesc() {
        return desc.get();
    }

    public void setDesc(String desc) {
        this.desc.set(desc);
    }

    public String getImg() {
        return img.get();
    }

    public void setImg(String img) {
        this.img.set(img);
    }

    public int getEnableFilter() {
        return enableFilter.get();
    }

    public void setEnableFilter(int enableFilter) {
        this.enableFilter.set(enableFilter);
    }

    public int getEnablePub() {
        return enablePub.get();
    }

    public void setEnablePub(int enablePub) {
        this.enablePub.set(enablePub);
    }

    public String getCreateTime() {
        return createTime.get();
    }

    public void setCreateTime(String createTime) {
        this.createTime.set(createTime);
    }
    
    /**
     * Uses the application singleton as the Context, so callers of the static query helpers never
     * pass a Context in.
     */
    private static Context context() {
        return GarfieldPieApplication.getInstance();
    }
 
    public static QuerySet<ShowCategoryInfo> objects() {
        return Model.objects(context(), ShowCategoryInfo.class);
    }

    public static ArrayList<ShowCategoryInfo> all() {
        // Returns every stored category, with no filter and no requested order.
        return (ArrayList<ShowCategoryInfo>) objects().all().toList();
    }

    public boolean save() {
        // Derives the id from the number of rows counted before this save, so with 3 stored
        // categories this row is saved under id 4.
        int count = Model.objects(context(), ShowCategoryInfo.class).all().count();
        int id = count + 1;
        return this.save(context(), id);
    }

    public static List<ShowCategoryInfo> FilterByName(String name) {
        Filter filter = new Filter();
        // Matches rows whose title contains name anywhere in it, then sorts the matches by title.
        filter.contains("title", name);
        return objects().filter(filter).orderBy("title").toList();
    }

    public static List<ShowCategoryInfo> FilterByEnable(int enablePub) {
        Filter filter = new Filter();
        // Exact match on the enablePub column; passing 1 returns only rows saved with enablePub
        // set to 1, sorted by title.
        filter.is("enablePub", enablePub);
        return objects().filter(filter).orderBy("title").toList();
    }

    @Override
    public String toString() {
        return "ShowCategoryInfo{" +
                "typeId='" + typeId.get() + '\'' +
                ", title='" + title.get() + '\'' +
                ", desc='" + desc.get() + '\'' +
                ", img='" + img.get() + '\'' +
                ", enableFilter=" + enableFilter.get() +
                ", enablePub=" + enablePub.get() +
                ", createTime='" + createTime.get() + '\'' +
                '}';
    }
}
