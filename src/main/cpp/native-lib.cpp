// native-lib: the JNI side of it.melvaro.claim.mobile.barcode.camera.JNIUtils. processImage frames a
// prescription in a grayscale preview frame with OpenCV's imgproc and answers it as OCRReturnValue
// pairs, which RicettaDetector reads.
#include <jni.h>
#include <string>
#include <utility>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

namespace {

typedef std::vector<cv::Point> Contour;

// The largest convex four-sided contour of a binary image, or an empty one.
Contour largestQuad(const cv::Mat &binary, int mode) {
    std::vector<Contour> contours;
    cv::findContours(binary, contours, mode, cv::CHAIN_APPROX_SIMPLE);
    Contour best;
    double bestArea = 0;
    for (const Contour &contour : contours) {
        Contour quad;
        cv::approxPolyDP(contour, quad, 0.02 * cv::arcLength(contour, true), true);
        double area = cv::contourArea(quad);
        if (quad.size() == 4 && cv::isContourConvex(quad) && area > bestArea) {
            best = contour;
            bestArea = area;
        }
    }
    return best;
}

void addRect(std::vector<std::pair<std::string, double> > &values, const std::string &name, const cv::Rect &rect) {
    values.push_back(std::make_pair(name + ".x", rect.x));
    values.push_back(std::make_pair(name + ".y", rect.y));
    values.push_back(std::make_pair(name + ".w", rect.width));
    values.push_back(std::make_pair(name + ".h", rect.height));
}

}

/**
 * Finds the prescription sheet (the largest bright four-sided shape: "rectRicetta.x|y|w|h"), the box
 * printed inside it (the largest four-sided shape within the sheet: "rectPrescrizione.x|y|w|h") and
 * the sheet's tilt ("rotate", degrees, in OpenCV 3's minAreaRect convention: -90 up to 0). The Mat at
 * imageAddr is the frame's grayscale, one row per line; a frame with no sheet gives no values.
 * leftMargin and topMargin (the frame's width and height) are not needed: the Mat has both.
 */
extern "C" JNIEXPORT jobjectArray JNICALL
Java_it_melvaro_claim_mobile_barcode_camera_JNIUtils_processImage(JNIEnv *env, jclass, jlong imageAddr,
                                                                 jint leftMargin, jint topMargin) {
    const cv::Mat &gray = *reinterpret_cast<cv::Mat *>(imageAddr);
    std::vector<std::pair<std::string, double> > values;

    cv::Mat blurred, bright;
    cv::GaussianBlur(gray, blurred, cv::Size(5, 5), 0);
    cv::threshold(blurred, bright, 0, 255, cv::THRESH_BINARY | cv::THRESH_OTSU);
    Contour sheet = largestQuad(bright, cv::RETR_EXTERNAL);
    if (!sheet.empty()) {
        cv::Rect sheetRect = cv::boundingRect(sheet);
        addRect(values, "rectRicetta", sheetRect);

        // Dark marks on the sheet, and nothing outside its outline.
        cv::Mat mask = cv::Mat::zeros(gray.size(), CV_8UC1);
        cv::fillPoly(mask, std::vector<Contour>(1, sheet), cv::Scalar(255));
        cv::Mat dark = cv::Mat::zeros(gray.size(), CV_8UC1);
        cv::bitwise_not(bright, dark, mask);
        Contour box = largestQuad(dark(sheetRect), cv::RETR_LIST);
        if (!box.empty()) {
            cv::Rect boxRect = cv::boundingRect(box);
            addRect(values, "rectPrescrizione", boxRect + sheetRect.tl());
        }

        // OpenCV 4.5 and later give (0, 90], an upright box as 90; OpenCV 3 gave [-90, 0).
        double angle = cv::minAreaRect(sheet).angle;
        values.push_back(std::make_pair(std::string("rotate"), angle > 0 ? angle - 90 : angle));
    }

    jclass type = env->FindClass("it/melvaro/claim/mobile/barcode/camera/OCRReturnValue");
    jmethodID init = env->GetMethodID(type, "<init>", "(Ljava/lang/String;D)V");
    jobjectArray result = env->NewObjectArray((jsize) values.size(), type, nullptr);
    for (size_t i = 0; i < values.size(); i++) {
        jstring key = env->NewStringUTF(values[i].first.c_str());
        jobject value = env->NewObject(type, init, key, (jdouble) values[i].second);
        env->SetObjectArrayElement(result, (jsize) i, value);
        env->DeleteLocalRef(value);
        env->DeleteLocalRef(key);
    }
    return result;
}
