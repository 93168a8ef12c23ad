/* Stand-in for the native game engine (libgame.so): not the real engine. */
#include <jni.h>
