/*
 * Stores rows with title, description, link, picture id, hot, extend and version columns in a
 * local androrm table and queries them. Each CharField or IntegerField column is read and written
 * through its getter and setter. The static helpers query through the application Context. save()
 * picks the next row id from the row count, and FilterByName returns title matches sorted by
 * title.
 */
package com.teldano.garfieldpie.module.show.model;

import android.content.Context;

import com.orm.androrm.CharField;
import com.orm.androrm.Filter;
import com.orm.androrm.IntegerField;
import com.orm.androrm.Model;
import com.orm.androrm.QuerySet;
import com.teldano.garfieldpie.common.base.GarfieldPieApplication;

import java.util.List;

public class ShowTagBrandInfo extends Model {
    /**
     * This is a string _id column, kept separate from the numeric row id that save() assigns.
     */
    protected CharField _id = new CharField();

    protected CharField title = new CharField();

    protected CharField desc = new CharField();

    protected CharField link = new CharField();

    protected CharField picId = new CharField();

    protected IntegerField hot = new IntegerField();

    protected CharField extend = new CharField();

    protected IntegerField version = new IntegerField();

    public ShowTagBrandInfo() {
        // Passes true to the Model base constructor, and save() below supplies the row id itself.
        super(true);
    }

    public String get_id() {
        return _id.get();
    }

    public void set_id(String _id) {
        this._id.set(_id);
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

    public String getLink() {
        return link.get();
    }

    public void setLink(String link) {
        this.link.set(link);
    }

    public String getPicId() {
        return picId.get();
    }

    public void setPicId(String picId) {
        this.picId.set(picId);
    }

    public int getHot() {
        return hot.get();
    }

    public void setHot(int hot) {
        this.hot.set(hot);
    }

    public String getExtend() {
        return extend.get();
    }

    public void setExtend(String extend) {
        this.extend.set(extend);
    }

    public int getVersion() {
        return version.get();
    }

    public void setVersion(int version) {
        this.version.set(version);
    }

    private static Context context() {
        return GarfieldPieApplication.getInstance();
    }

    public static QuerySet<ShowTagBrandInfo> objects() {
        return Model.objects(context(), ShowTagBrandInfo.class);
    }

    public static List<ShowTagBrandInfo> all() {
        // Returns every stored row as a List, with no filter applied.
        return objects().all().toList();
    }

    public boolean save() {
        // The count is taken before saving, so with 5 rows already stored the new row is saved
        // under id 6.
        int count = Model.objects(context(), ShowTagBrandInfo.class).all().count();
        int id = count + 1;
        return this.save(context(), id);
    }

    public static List<ShowTagBrandInfo> FilterByName(String name) {
        Filter filter = new Filter();
        // Substring match on title, with the matches sorted by title.
        filter.contains("title", name);
        return objects().filter(filter).orderBy("title").toList();
    }
}
