/*
 * Lets ViewModelProvider build FcmNotificationViewModel, whose constructor needs an
 * FcmNotificationSource, by holding that source and passing it on.
 */
package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ViewModelFactory implements ViewModelProvider.Factory {

    private final FcmNotificationSource messageSource;

    public ViewModelFactory(FcmNotificationSource messageSource) {
        this.messageSource = messageSource;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // isAssignableFrom also passes for supertypes, so requesting ViewModel.class yields an
        // FcmNotificationViewModel as well. Any unrelated class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(FcmNotificationViewModel.class)) {
            return (T) new FcmNotificationViewModel(messageSource);
        } else {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }

}
