package com.teldano.garfieldpie.module.task.config;

import com.teldano.garfieldpie.module.task.util.vocationalwork.TaskLogic;

public class TaskVariableDefine {

    /**
     * A task label travels in chat share messages as the icon name "task_type_" + label, which the
     * receiving side turns back into the label's bundled icon.
     */
    public static class TaskType {
        private static final String ICON_PREFIX = "task_type_";

        public static String getTaskIcon(String taskLabel) {
            return ICON_PREFIX + taskLabel;
        }

        /** The drawable of an icon name from getTaskIcon (TaskLogic's icon of that label). */
        public static int getResourceOfIcon(String icon) {
            return TaskLogic.getResourceOfIcon(icon.substring(ICON_PREFIX.length()));
        }
    }
}
