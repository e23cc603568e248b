/*
 * Wraps a Boolean-returning Function0 as a NavigateUpCallback. It also implements Kotlin's
 * FunctionAdapter, so wrappers of the same function compare equal. kind is stored, but each branch
 * in the constructor, onNavigateUp, equals and hashCode does the same thing, so behaviour does not
 * depend on it.
 */
package app.settings.ui;

import app.navigation.NavigateUpCallback;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FunctionAdapter implements NavigateUpCallback, kotlin.jvm.internal.FunctionAdapter {
      public final int kind;
      public final Function0 f;
      public FunctionAdapter(Function0 f, int index) {
         this.kind = index;
          switch (this.kind) {
           case 0:
               this.f = f;
             break;
           case 1:
              this.f = f;
             break;
           case 2:
              this.f = f;
              break;
           case 3:
              this.f = f;
              break;
           case 4:
              this.f = f;
              break;
           default:
              this.f = f;
          }
      }
      @Override
      public final Function getFunctionDelegate() {
         // equals on another wrapper reads this delegate to compare functions.
         return this.f;
      }

      @Override
      public final boolean onNavigateUp() {
          switch (kind) {
           case 0:
               // f must return a Boolean; a null or any other type makes the cast or unboxing
               // throw.
               return ((Boolean)this.f.invoke()).booleanValue();
           case 1:
               return ((Boolean)this.f.invoke()).booleanValue();
           case 2:
              return ((Boolean)this.f.invoke()).booleanValue();
           case 3:
              return ((Boolean)this.f.invoke()).booleanValue();
           case 4:
              return ((Boolean)this.f.invoke()).booleanValue();
          }
        return ((Boolean)this.f.invoke()).booleanValue();

      }
      @Override
      public final boolean equals(Object other) {
         switch (this.kind) {
          case 0:
              // The other object must be both a NavigateUpCallback and a FunctionAdapter. After
              // that, only the wrapped functions are compared, so two wrappers with different
              // kinds but the same f are equal. A null delegate equals another null delegate.
              if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
                  return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
              else return false;
          case 1:
              if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
                  return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
              else return false;
          case 2:
             if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
                 return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
             else return false;
          case 3:
             if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
                 return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
             else return false;
          case 4:
             if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
                 return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
             else return false;
         }
       // Reached for kinds above 4 and applies the same rule.
       if(other instanceof NavigateUpCallback && other instanceof kotlin.jvm.internal.FunctionAdapter)
           return Intrinsics.areEqual(this.f, ((kotlin.jvm.internal.FunctionAdapter) other).getFunctionDelegate());
       else return false;
      }

      @Override
      public final int hashCode() {
          switch (kind) {
           case 0:
               // Hashes only f, which matches equals ignoring kind. A null f makes this throw
               // NullPointerException.
               return this.f.hashCode();
           case 1:
               return this.f.hashCode();
           case 2:
              return this.f.hashCode();
           case 3:
              return this.f.hashCode();
           case 4:
              return this.f.hashCode();
          }
        return this.f.hashCode();
      }
   }
