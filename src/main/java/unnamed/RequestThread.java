/*
 * Runs one HttpRequest on its own thread through the shared dispatcher's processRequest. Any
 * exception is printed and ends the thread.
 */
package unnamed;

final class RequestThread extends Thread {
    final RequestManager manager;
    final HttpRequest request;

    RequestThread(RequestManager manager, HttpRequest request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            RequestManager.requestQueue.processRequest(this.request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
