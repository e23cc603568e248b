/*
 * Holds up to seven untyped slots whose meaning is set by kind, which the constructor used
 * chooses. For kind 3, the constructor sorts a component's declared dependencies into five
 * read-only sets. The DependencyContainer methods then check each request against the matching set
 * before passing it to the wrapped container in delegate. For kind 4, setRegistrationStatus and
 * build put together an InstallationEntry and name any missing required fields. For kind 9,
 * checkConstructor and invalidCreator build codec configuration errors from the stored creator.
 * Layout kinds expose their root view through getLayout.
 */
package app.ui.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.crypto.tink.shaded.protobuf.m0_2;

import annotations.RequiredAnnotation;
import annotations.SerialTypeAnnotation;
import codec.CodecConfigurationException;
import components.ComponentSpec;
import components.DependencyContainer;
import components.DependencySpec;
import components.GuardedPublisher;
import components.QualifiedType;
import components.RuntimeContainer;
import app.database.impl.GroupsDao;
import events.EventPublisher;
import inject.ValueProvider;
import installations.InstallationEntry;
import installations.RegistrationStatus;
import app.net.serial.LogMessages;
import text.Strings;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Shared holder: kind 3 restricts a dependency container, kind 4 builds an installation entry,
// kind 9 describes a creator constructor or method, the other kinds hold the views of a layout.
public final class ComponentBinding implements DependencyContainer {

    public int kind;

    /**
     * Generic slots shared by every kind, so callers must know the kind to cast them. For example,
     * entries is the direct-dependency set for kind 3, the installation id for kind 4, the
     * creator's class for kind 9 and the root view for layouts.
     */
    public Object entries;
    public Object extra;
    public Object primary;
    public Object provider;
    public Object secondary;
    public Object tertiary;
    public Object delegate;

    /**
     * Stores the given views and the caller-chosen kind i unchanged; this constructor implies no
     * fixed kind.
     */
    public ComponentBinding(CoordinatorLayout root, View footer, LinearLayout toolbar, FrameLayout resize, ViewGroup version,
            ViewGroup stack, ViewGroup traceAndCause, int i) {
        kind = i;
        entries = root;
        primary = footer;
        extra = toolbar;
        provider = resize;
        secondary = version;
        tertiary = stack;
        delegate = traceAndCause;
    }

    public ComponentBinding(ComponentSpec component, RuntimeContainer container) {
        kind = 3;
        HashSet direct = new HashSet<>();
        HashSet providers = new HashSet<>();
        HashSet deferred = new HashSet<>();
        HashSet directSets = new HashSet<>();
        HashSet providerSets = new HashSet<>();
        // Each dependency goes into exactly one set. Injection 0 is direct, 2 is deferred and any
        // other value is provider; among direct and provider dependencies, type 2 marks a set. For
        // example, injection 1 with type 2 goes to providerSets.
        for (DependencySpec dependency : (Set<DependencySpec>) component.dependencies) {
            int injection = dependency.injection;
            boolean isDirect = injection == 0;
            int type = dependency.type;
            QualifiedType target = dependency.target;
            if (isDirect) {
                if (type == 2) {
                    directSets.add(target);
                    continue;
                }
                direct.add(target);
                continue;
            }
            if (injection == 2) {
                deferred.add(target);
                continue;
            }
            if (type == 2) {
                providerSets.add(target);
                continue;
            }
            providers.add(target);
        }
        Set published = component.publishedEvents;
        // A component that publishes any event gets an implicit direct dependency on
        // EventPublisher, so getComponent(EventPublisher.class) passes its check.
        if (!published.isEmpty()) {
            direct.add(QualifiedType.of(EventPublisher.class));
        }
        // The declared sets are exposed only through unmodifiable views of local sets; tertiary
        // keeps the published set as given, without wrapping.
        entries = Collections.unmodifiableSet(direct);
        primary = Collections.unmodifiableSet(providers);
        extra = Collections.unmodifiableSet(deferred);
        provider = Collections.unmodifiableSet(directSets);
        secondary = Collections.unmodifiableSet(providerSets);
        tertiary = published;
        delegate = container;
    }

    public ComponentBinding(CoordinatorLayout root, GroupsDao toolbar, RecyclerView resize, MaterialToolbar version,
            MaterialButton stack, LinearLayout traceAndCause, TextView i) {
        kind = 5;
        entries = root;
        primary = toolbar;
        provider = resize;
        secondary = version;
        tertiary = stack;
        delegate = traceAndCause;
        extra = i;
    }

    public ComponentBinding(ConstraintLayout root, TextView toolbar, TextView resize, TextView version,
            TextView stack, TextView traceAndCause, TextView i) {
        kind = 6;
        entries = root;
        extra = toolbar;
        primary = resize;
        provider = version;
        secondary = stack;
        tertiary = traceAndCause;
        delegate = i;
    }

    public ComponentBinding(Class<?> version, Constructor<?> stack) {
        this(version, stack, null);
        kind = 9;
    }

    public ComponentBinding(Class<?> version, Method stack) {
        this(version, null, stack);
        kind = 9;
    }

    /**
     * Collects the parameter classes into tertiary and the generic types into delegate. It then
     * records one provider entry for each parameter that carries either annotation, checking that
     * parameter's annotations in order and stopping at the first match.
     */
    public ComponentBinding(Class<?> kind, Constructor<?> creator, Method method) {
        this.kind = 9;
        provider = new ArrayList<>();
        tertiary = new ArrayList<>();
        delegate = new ArrayList<>();
        entries = kind;
        primary = creator;
        extra = method;
        Integer idIndex = null;
        // With neither a constructor nor a method, the lists stay empty and secondary stays null,
        // and checkConstructor later rejects the binding.
        if (creator != null || method != null) {
            Class[] paramTypes = creator != null ? creator.getParameterTypes() : method.getParameterTypes();
            Type[] genericParamTypes = creator != null ? creator.getGenericParameterTypes() : method.getGenericParameterTypes();
            ((List) tertiary).addAll(Arrays.asList(paramTypes));
            ((List) delegate).addAll(Arrays.asList(genericParamTypes));
            Annotation[][] paramAnnotations = creator != null ? creator.getParameterAnnotations() : method.getParameterAnnotations();
            int i = 0;
            // Example: parameters a with SerialTypeAnnotation, b with RequiredAnnotation and c
            // with neither give provider [a's annotation, null] and idIndex 1. If several
            // parameters carry RequiredAnnotation, the last one's index is kept.
            while (i < paramAnnotations.length) {
                for (Annotation annotation : paramAnnotations[i]) {
                    if (annotation.annotationType().equals(SerialTypeAnnotation.class)) {
                        ((List) provider).add((SerialTypeAnnotation) annotation);
                        break;
                    }
                    if (annotation.annotationType().equals(RequiredAnnotation.class)) {
                        ((List) provider).add(null);
                        idIndex = i;
                        break;
                    }
                }
                i++;
            }
        }
        secondary = idIndex;
    }

    public ComponentBinding(int kind) {
        this.kind = kind;
    }

    /**
     * The int is ignored; the result is the same as the one-argument constructor.
     */
    public ComponentBinding(InstallationEntry entry, int i) {
        this(entry);
        kind = 4;
    }

    public ComponentBinding(InstallationEntry entry) {
        kind = 4;
        entries = entry.installationId;
        primary = entry.registrationStatus;
        extra = entry.authToken;
        provider = entry.refreshToken;
        secondary = entry.expiresInSecs;
        tertiary = entry.tokenCreationEpochInSecs;
        delegate = entry.errorMessage;
    }

    @Override
    public final Object getComponent(Class cls) {
        if (!((Set) entries).contains(QualifiedType.of(cls))) {
            throw new m0_2("Attempting to request an undeclared dependency " + cls + ".");
        }
        Object component = ((DependencyContainer) delegate).getComponent(cls);
        if (!cls.equals(EventPublisher.class)) {
            return component;
        }
        EventPublisher publisher = (EventPublisher) component;
        // For EventPublisher the caller gets a GuardedPublisher that hands the published events
        // on to the container's publisher.
        return new GuardedPublisher((Set) tertiary, publisher);
    }

    @Override
    public final ValueProvider getProvider(QualifiedType type) {
        // Provider requests are checked against the provider set, not the direct one, so a type
        // declared only as direct fails here.
        if (!((Set) primary).contains(type)) {
            throw new m0_2("Attempting to request an undeclared dependency Provider<" + type + ">.");
        }
        return ((DependencyContainer) delegate).getProvider(type);
    }

    @Override
    public final Object getSingle(QualifiedType type) {
        if (((Set) entries).contains(type)) {
            return ((DependencyContainer) delegate).getSingle(type);
        }
        throw new m0_2("Attempting to request an undeclared dependency " + type + ".");
    }

    @Override
    public final ValueProvider getProviderOf(Class cls) {
        // Goes through getProvider, so the same provider-set check applies.
        return getProvider(QualifiedType.of(cls));
    }

    @Override
    public final ValueProvider getProviderSet(QualifiedType type) {
        if (!((Set) secondary).contains(type)) {
            throw new m0_2("Attempting to request an undeclared dependency Provider<Set<" + type + ">>.");
        }
        return ((DependencyContainer) delegate).getProviderSet(type);
    }

    @Override
    public final Set getSet(QualifiedType type) {
        // Set requests are checked against provider, the direct-set dependencies; getProviderSet
        // checks secondary instead.
        if (((Set) provider).contains(type)) {
            return ((DependencyContainer) delegate).getSet(type);
        }
        throw new m0_2("Attempting to request an undeclared dependency Set<" + type + ">.");
    }

    public final InstallationEntry build() {
        // Builds a space-prefixed list of missing required fields. With primary and tertiary null,
        // the message is "Missing required properties: registrationStatus
        // tokenCreationEpochInSecs". The id, token and error fields may stay null.
        String missing;
        if (primary == null) {
            missing = " registrationStatus";
        } else {
            missing = "";
        }
        if (secondary == null) {
            missing = missing + " expiresInSecs";
        }
        if (tertiary == null) {
            missing = Strings.append(missing, " tokenCreationEpochInSecs");
        }
        if (missing.isEmpty()) {
            return new InstallationEntry((String) entries, (RegistrationStatus) primary, (String) extra, (String) provider,
                    (Long) secondary, (Long) tertiary, (String) delegate);
        }
        throw new IllegalStateException("Missing required properties:".concat(missing));
    }

    public final void checkConstructor() {
        // Passes when either a creator constructor (primary) or a creator method (extra) was
        // stored.
        if (primary == null && extra == null) {
            throw new CodecConfigurationException(LogMessages.join("Cannot find a public constructor for '", ((Class) entries).getSimpleName(), "'.  Please ensure the class has a public, empty constructor with no arguments, or else a constructor with a BsonCreator annotation"));
        }
    }

    public final CodecConfigurationException invalidCreator(Class cls, String str) {
        // The message says "constructor" when primary is set and "method" otherwise.
        boolean usingCreator = primary != null;
        return new CodecConfigurationException(Strings.concatToBuilder("Invalid @BsonCreator ", usingCreator ? "constructor" : "method", " in ", cls.getSimpleName(), ". ").append(str).toString());
    }

    public final CoordinatorLayout getLayout() {
        // Every case casts entries, so call this only when entries holds a CoordinatorLayout, as
        // in kind 5. For other contents the cast throws ClassCastException.
        switch (kind) {
            case 5:
                return (CoordinatorLayout) entries;
            case 7:
                return (CoordinatorLayout) entries;
            default:
                return (CoordinatorLayout) entries;
        }
    }

    public final void setRegistrationStatus(RegistrationStatus status2) {
        // Rejecting null here means build's registrationStatus check can only fail when no status
        // was ever supplied.
        if (status2 == null) {
            throw new NullPointerException("Null registrationStatus");
        }
        primary = status2;
    }
}
