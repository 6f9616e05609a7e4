/*
 * Stand-in for the native detector library behind com.dalrito.sdk.DpmDetector, which is not in
 * the tree and which no registry serves. init0 reads each model file it is given (JniException for
 * one it can't read) and keeps it with its scale settings; detect0 finds nothing in a frame;
 * destroy0 frees what init0 kept. The build compiles it with gcc into libdpmdetector.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>

struct model {
	char *data;
	long size;
	float scale_factor;
	int scale_iterations;
};

struct detector {
	int count;
	struct model *models;
};

static void destroy(struct detector *detector) {
	for (int i = 0; i < detector->count; i++) {
		free(detector->models[i].data);
	}
	free(detector->models);
	free(detector);
}

/* Reads the whole file into model; 0 when it can't. */
static int read_model(const char *path, struct model *model) {
	FILE *file = fopen(path, "rb");
	if (file == NULL) {
		return 0;
	}
	int ok = fseek(file, 0, SEEK_END) == 0 && (model->size = ftell(file)) >= 0 && fseek(file, 0, SEEK_SET) == 0;
	if (ok) {
		model->data = malloc(model->size + 1);
		ok = model->data != NULL && fread(model->data, 1, model->size, file) == (size_t) model->size;
	}
	fclose(file);
	return ok;
}

JNIEXPORT jlong JNICALL Java_com_dalrito_sdk_DpmDetector_init0(JNIEnv *env, jclass cls, jobjectArray cfgFiles, jfloatArray scaleFactors, jintArray scaleIterations) {
	jsize count = (*env)->GetArrayLength(env, cfgFiles);
	struct detector *detector = calloc(1, sizeof(struct detector));
	detector->models = calloc(count > 0 ? count : 1, sizeof(struct model));
	jfloat *factors = (*env)->GetFloatArrayElements(env, scaleFactors, NULL);
	jint *iterations = (*env)->GetIntArrayElements(env, scaleIterations, NULL);
	char failed[1024] = "";
	for (jsize i = 0; i < count && !failed[0]; i++) {
		jstring name = (*env)->GetObjectArrayElement(env, cfgFiles, i);
		const char *path = (*env)->GetStringUTFChars(env, name, NULL);
		struct model *model = &detector->models[detector->count++];
		model->scale_factor = factors[i];
		model->scale_iterations = iterations[i];
		if (!read_model(path, model)) {
			snprintf(failed, sizeof(failed), "cannot read model %s", path);
		}
		(*env)->ReleaseStringUTFChars(env, name, path);
		(*env)->DeleteLocalRef(env, name);
	}
	(*env)->ReleaseFloatArrayElements(env, scaleFactors, factors, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, scaleIterations, iterations, JNI_ABORT);
	if (failed[0]) {
		destroy(detector);
		(*env)->ThrowNew(env, (*env)->FindClass(env, "com/dalrito/sdk/JniException"), failed);
		return 0;
	}
	return (jlong) (intptr_t) detector;
}

JNIEXPORT jint JNICALL Java_com_dalrito_sdk_DpmDetector_detect0(JNIEnv *env, jclass cls, jlong instance, jlong image, jfloat scaleFactor, jint minNeighbors, jint maxResults, jintArray rects, jfloatArray confidences, jintArray detectorIds) {
	return 0;
}

JNIEXPORT void JNICALL Java_com_dalrito_sdk_DpmDetector_destroy0(JNIEnv *env, jclass cls, jlong instance) {
	destroy((struct detector *) (intptr_t) instance);
}
