package com.elvalio.itelmobiledialer.jetPackHelpers.viewModel;

import com.elvalio.itelmobiledialer.interfaces.Searchable;

/**
 * Implementers pair search() with watchViewModel() to observe the ViewModel's data.
 */
public interface FilterableViewModelOwner extends Searchable {

    /* Starts observing the data of the associated ViewModel
         *
         * */
    void watchViewModel();
}
