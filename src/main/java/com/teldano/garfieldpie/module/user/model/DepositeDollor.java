/*
 * A plain holder for one task deposit; unlike DealRecord it is not Serializable. It keeps the
 * amount and the time as strings and can embed the related TaskInfo. userid and state can only be
 * set, not read back.
 */
package com.teldano.garfieldpie.module.user.model;

import com.teldano.garfieldpie.module.task.model.TaskInfo;

/**
 * A deposit held for a task.
 */
public class DepositeDollor {
    private String createtime;
    private String dollor;
    private String taskid;
    private String userid;
    /**
     * An int rather than a String, so it stays 0 until setState runs.
     */
    private int state;
    private TaskInfo taskinfo;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDollor() {
        return dollor;
    }

    public void setDollor(String dollor) {
        this.dollor = dollor;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public TaskInfo getTaskinfo() {
        return taskinfo;
    }

    public void setTaskinfo(TaskInfo taskinfo) {
        this.taskinfo = taskinfo;
    }
}
