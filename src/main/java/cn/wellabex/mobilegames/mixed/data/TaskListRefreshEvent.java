package cn.wellabex.mobilegames.mixed.data;

/**
 * Asks the task page to reload its task list when it shows next.
 */
public class TaskListRefreshEvent {
}
