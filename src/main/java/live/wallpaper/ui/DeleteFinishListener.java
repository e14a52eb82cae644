package live.wallpaper.ui;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.ApiError;
import app.model.ApiResponse;
import app.model.SimpleResponse;

/**
 * Handles the reply to the delete button's requestDelete request. Only a true result closes the
 * screen. Failure and the start event do nothing, so the screen stays open.
 */
public class DeleteFinishListener implements BaseApiRequest.ResponseListener {
    public final LiveVideoDetailFragment fragment;

    public DeleteFinishListener(LiveVideoDetailFragment liveVideoDetailFragment) {
        this.fragment = liveVideoDetailFragment;
    }

    @Override
    public void onRequestSucceeded(ApiResponse response, int statusCode) {
        SimpleResponse viewResponse = (SimpleResponse)response;
        if (viewResponse != null) {
            try {
                if (viewResponse.result) {
                    fragment.getActivity().finish();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public  void onRequestStarted(){


    }

    @Override
    public  void onFailure(ApiError error){

    }
}
