/*
 * Application-level component type that joins Hilt's entry points for the fragment getContext
 * flag, the activity-retained builder and the service builder with the app's own injector and
 * entry point interfaces. SingletonComponentImpl extends it and implements the three Hilt methods.
 */
package app.di;

import app.call.SingletonEntryPoint;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.call2.ApplicationEntryPoint;

public abstract class SingletonComponentBase implements FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent, BelvoRoAppInjector, ApplicationEntryPoint, SingletonEntryPoint {
}
