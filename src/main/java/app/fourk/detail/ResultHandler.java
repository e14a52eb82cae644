package app.fourk.detail;

import g.a.a.network.ApiError;
import app.model.ApiResponse;
import app.model.SimpleResponse;
import g.a.a.network.BaseApiRequest;

/**
 * Listener for the requestDelete request sent from the delete button. Only a non-null response with
 * result true closes the host activity. Failures and the start event do nothing.
 */
public class ResultHandler implements BaseApiRequest.ResponseListener {
    public final FourKDetailFragment fragment;

    public ResultHandler(FourKDetailFragment fourKDetailFragment) {
        this.fragment = fourKDetailFragment;
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onRequestSucceeded(ApiResponse apiResponse, int statusCode) {
        SimpleResponse simpleResponse = (SimpleResponse) apiResponse;
        if (simpleResponse != null) {
            try {
                if (simpleResponse.result) {
                    this.fragment.getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(ApiError error) {
    }
}
