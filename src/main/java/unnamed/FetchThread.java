/*
 * Background thread that passes the task's content name, chapter, position, state and the task
 * itself to the presenter's launcher through playOrRequest.
 */
package unnamed;

final class FetchThread extends Thread {

    final PlaybackCallback task;

    FetchThread(PlaybackCallback task){
        super();

        this.task = task;
    }

    @Override
    public void run(){
        this.task.manager.launcher.playOrRequest(this.task.contentName, this.task.chapterId, this.task.chapterName, null, false, null, this.task.position, this.task, this.task.state);

    }
}
