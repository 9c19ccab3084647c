/*
 * Stand-in for SQL Anywhere's native library dbjdbc17, which cannot be had
 * here. JNI_OnLoad registers every native method of the driver's classes on
 * a libffi closure; the closure boxes the arguments and hands them, with the
 * java.lang.reflect.Method and the object (the Class for a static method), to
 * sqlanywhere.standin.NativeLibrary.call, whose Java does the work with H2
 * behind it. The result is unboxed; an exception thrown there stays pending,
 * so that it reaches the driver's caller unchanged.
 */
#include <jni.h>
#include <ffi.h>
#include <stdlib.h>
#include <string.h>

static const char *driver_classes[] = {
    "sap/jdbc4/sqlanywhere/IDriver",
    "sap/jdbc4/sqlanywhere/IConnection",
    "sap/jdbc4/sqlanywhere/IIStatement",
    "sap/jdbc4/sqlanywhere/IIPreparedStatement",
    "sap/jdbc4/sqlanywhere/IICallableStatement",
    "sap/jdbc4/sqlanywhere/IIResultSet",
    "sap/jdbc4/sqlanywhere/IDatabaseMetaData",
};

/* One native method: its call interface and JNI type letters. */
typedef struct {
    ffi_cif cif;
    jobject method;   /* global reference to the java.lang.reflect.Method */
    char result;      /* 'V', 'Z', 'B', 'C', 'S', 'I', 'J', 'F', 'D' or 'L' */
    int count;
    char *params;
} native_method;

/* A primitive type's wrapper class, its valueOf and its xxxValue. */
typedef struct {
    char letter;
    const char *name, *value_of, *unbox, *unbox_sig;
    jclass cls;
    jmethodID box_id, unbox_id;
} wrapper;

static wrapper wrappers[] = {
    {'Z', "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", "booleanValue", "()Z"},
    {'B', "java/lang/Byte", "(B)Ljava/lang/Byte;", "byteValue", "()B"},
    {'C', "java/lang/Character", "(C)Ljava/lang/Character;", "charValue", "()C"},
    {'S', "java/lang/Short", "(S)Ljava/lang/Short;", "shortValue", "()S"},
    {'I', "java/lang/Integer", "(I)Ljava/lang/Integer;", "intValue", "()I"},
    {'J', "java/lang/Long", "(J)Ljava/lang/Long;", "longValue", "()J"},
    {'F', "java/lang/Float", "(F)Ljava/lang/Float;", "floatValue", "()F"},
    {'D', "java/lang/Double", "(D)Ljava/lang/Double;", "doubleValue", "()D"},
};

static jclass standin, object_class;
static jmethodID call_id;

static wrapper *wrapper_of(char letter)
{
    for (size_t i = 0; i < sizeof wrappers / sizeof wrappers[0]; i++)
        if (wrappers[i].letter == letter)
            return &wrappers[i];
    return NULL;
}

static ffi_type *ffi_type_of(char letter)
{
    switch (letter) {
    case 'V': return &ffi_type_void;
    case 'Z': return &ffi_type_uint8;
    case 'B': return &ffi_type_sint8;
    case 'C': return &ffi_type_uint16;
    case 'S': return &ffi_type_sint16;
    case 'I': return &ffi_type_sint32;
    case 'J': return &ffi_type_sint64;
    case 'F': return &ffi_type_float;
    case 'D': return &ffi_type_double;
    default:  return &ffi_type_pointer;
    }
}

static jobject box(JNIEnv *env, char letter, void *value)
{
    wrapper *w = wrapper_of(letter);
    jvalue v;
    if (w == NULL)
        return *(jobject *)value;
    switch (letter) {
    case 'Z': v.z = *(jboolean *)value; break;
    case 'B': v.b = *(jbyte *)value; break;
    case 'C': v.c = *(jchar *)value; break;
    case 'S': v.s = *(jshort *)value; break;
    case 'I': v.i = *(jint *)value; break;
    case 'J': v.j = *(jlong *)value; break;
    case 'F': v.f = *(jfloat *)value; break;
    default:  v.d = *(jdouble *)value; break;
    }
    return (*env)->CallStaticObjectMethodA(env, w->cls, w->box_id, &v);
}

/* Writes the result; integral results narrower than ffi_arg fill a whole one. */
static void unbox(JNIEnv *env, char letter, jobject value, void *result)
{
    wrapper *w = wrapper_of(letter);
    if (letter == 'V')
        return;
    if (w == NULL) {
        *(jobject *)result = value;
        return;
    }
    if (value == NULL || (*env)->ExceptionCheck(env)) {
        memset(result, 0, sizeof(ffi_arg) > sizeof(jlong) ? sizeof(ffi_arg) : sizeof(jlong));
        return;
    }
    switch (letter) {
    case 'Z': *(ffi_arg *)result = (*env)->CallBooleanMethod(env, value, w->unbox_id); break;
    case 'B': *(ffi_sarg *)result = (*env)->CallByteMethod(env, value, w->unbox_id); break;
    case 'C': *(ffi_arg *)result = (*env)->CallCharMethod(env, value, w->unbox_id); break;
    case 'S': *(ffi_sarg *)result = (*env)->CallShortMethod(env, value, w->unbox_id); break;
    case 'I': *(ffi_sarg *)result = (*env)->CallIntMethod(env, value, w->unbox_id); break;
    case 'J': *(jlong *)result = (*env)->CallLongMethod(env, value, w->unbox_id); break;
    case 'F': *(jfloat *)result = (*env)->CallFloatMethod(env, value, w->unbox_id); break;
    default:  *(jdouble *)result = (*env)->CallDoubleMethod(env, value, w->unbox_id); break;
    }
}

/* The body of every native method: arguments are JNIEnv*, this or class, then the Java ones. */
static void dispatch(ffi_cif *cif, void *result, void **args, void *data)
{
    native_method *m = data;
    JNIEnv *env = *(JNIEnv **)args[0];
    jobject self = *(jobject *)args[1];
    jobjectArray boxed = (*env)->NewObjectArray(env, m->count, object_class, NULL);
    jobject value = NULL;
    (void)cif;
    for (int i = 0; boxed != NULL && i < m->count; i++) {
        jobject arg = box(env, m->params[i], args[i + 2]);
        if ((*env)->ExceptionCheck(env))
            break;
        (*env)->SetObjectArrayElement(env, boxed, i, arg);
    }
    if (!(*env)->ExceptionCheck(env))
        value = (*env)->CallStaticObjectMethod(env, standin, call_id, m->method, self, boxed);
    unbox(env, m->result, (*env)->ExceptionCheck(env) ? NULL : value, result);
}

/* Parses a JNI descriptor such as (ILjava/lang/String;[B)Z into type letters. */
static native_method *describe(const char *descriptor)
{
    native_method *m = calloc(1, sizeof *m);
    ffi_type **types = calloc(strlen(descriptor) + 2, sizeof *types);
    const char *p = descriptor + 1;
    m->params = calloc(strlen(descriptor) + 1, 1);
    types[0] = types[1] = &ffi_type_pointer;
    while (*p != ')') {
        char letter = *p;
        while (*p == '[')
            p++;
        if (*p == 'L')
            p = strchr(p, ';');
        p++;
        if (letter == '[')
            letter = 'L';
        types[m->count + 2] = ffi_type_of(letter);
        m->params[m->count++] = letter;
    }
    m->result = p[1] == '[' ? 'L' : p[1];
    if (ffi_prep_cif(&m->cif, FFI_DEFAULT_ABI, m->count + 2, ffi_type_of(m->result), types) != FFI_OK)
        return NULL;
    return m;
}

static jclass global_class(JNIEnv *env, const char *name)
{
    jclass local = (*env)->FindClass(env, name);
    return local == NULL ? NULL : (*env)->NewGlobalRef(env, local);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jmethodID natives_id, descriptor_id, name_id;
    (void)reserved;
    if ((*vm)->GetEnv(vm, (void **)&env, JNI_VERSION_1_8) != JNI_OK)
        return JNI_ERR;
    standin = global_class(env, "sqlanywhere/standin/NativeLibrary");
    object_class = global_class(env, "java/lang/Object");
    if (standin == NULL || object_class == NULL)
        return JNI_ERR;
    for (size_t i = 0; i < sizeof wrappers / sizeof wrappers[0]; i++) {
        wrapper *w = &wrappers[i];
        w->cls = global_class(env, w->name);
        w->box_id = (*env)->GetStaticMethodID(env, w->cls, "valueOf", w->value_of);
        w->unbox_id = (*env)->GetMethodID(env, w->cls, w->unbox, w->unbox_sig);
    }
    call_id = (*env)->GetStaticMethodID(env, standin, "call",
        "(Ljava/lang/reflect/Method;Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;");
    natives_id = (*env)->GetStaticMethodID(env, standin, "natives",
        "(Ljava/lang/Class;)[Ljava/lang/reflect/Method;");
    descriptor_id = (*env)->GetStaticMethodID(env, standin, "descriptor",
        "(Ljava/lang/reflect/Method;)Ljava/lang/String;");
    name_id = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/reflect/Method"),
        "getName", "()Ljava/lang/String;");
    if (call_id == NULL || natives_id == NULL || descriptor_id == NULL || name_id == NULL)
        return JNI_ERR;

    for (size_t c = 0; c < sizeof driver_classes / sizeof driver_classes[0]; c++) {
        jclass cls = (*env)->FindClass(env, driver_classes[c]);
        jobjectArray methods;
        jsize count;
        JNINativeMethod *table;
        if (cls == NULL)
            return JNI_ERR;
        methods = (*env)->CallStaticObjectMethod(env, standin, natives_id, cls);
        if ((*env)->ExceptionCheck(env))
            return JNI_ERR;
        count = (*env)->GetArrayLength(env, methods);
        table = calloc(count, sizeof *table);
        for (jsize i = 0; i < count; i++) {
            jobject method = (*env)->GetObjectArrayElement(env, methods, i);
            jstring name = (*env)->CallObjectMethod(env, method, name_id);
            if ((*env)->ExceptionCheck(env))
                return JNI_ERR;
            jstring descriptor = (*env)->CallStaticObjectMethod(env, standin, descriptor_id, method);
            const char *chars;
            native_method *m;
            void *code;
            ffi_closure *closure;
            if ((*env)->ExceptionCheck(env))
                return JNI_ERR;
            chars = (*env)->GetStringUTFChars(env, descriptor, NULL);
            m = describe(chars);
            closure = ffi_closure_alloc(sizeof(ffi_closure), &code);
            if (m == NULL || closure == NULL
                || ffi_prep_closure_loc(closure, &m->cif, dispatch, m, code) != FFI_OK)
                return JNI_ERR;
            m->method = (*env)->NewGlobalRef(env, method);
            table[i].signature = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, descriptor, chars);
            chars = (*env)->GetStringUTFChars(env, name, NULL);
            table[i].name = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, name, chars);
            table[i].fnPtr = code;
            (*env)->DeleteLocalRef(env, method);
            (*env)->DeleteLocalRef(env, name);
            (*env)->DeleteLocalRef(env, descriptor);
        }
        if ((*env)->RegisterNatives(env, cls, table, count) != JNI_OK)
            return JNI_ERR;
    }
    return JNI_VERSION_1_8;
}
