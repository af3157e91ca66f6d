/*
 * Holds the request, results and loading flag across activity recreation. loadData sets loading to
 * true and starts an AutofillTask, which later fills mData and clears loading.
 */
package cz.quatano.autofill.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cz.quatano.autofill.async.AutofillTask;
import cz.quatano.autofill.model.AutofillModel;
import cz.quatano.autofill.setup.Autofill;

import java.util.List;

public class AutofillViewModel extends ViewModel {
    public MutableLiveData<List<? extends AutofillModel>> mData = new MutableLiveData<>();
    MutableLiveData<Autofill<? extends AutofillModel>> mRequest = new MutableLiveData<>();
    public MutableLiveData<Boolean> mLoading = new MutableLiveData<>();
    /**
     * Set on the first onCreate so later recreations skip reading the intent.
     */
    boolean mIsInstantiated = false;

    final void loadData(Autofill<? extends AutofillModel> configuration) {
        this.mLoading.setValue(true);
        AutofillTask<? extends AutofillModel> task = new AutofillTask<>(configuration, this);
        task.execute(new Void[0]);
    }
}
